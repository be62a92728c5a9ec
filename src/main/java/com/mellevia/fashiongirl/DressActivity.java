/*
 * Shows the girl in a frame, lists the pieces of a chosen menu category as thumbnails, and puts a
 * tapped piece on her through ItemManager.equip. The look lives in the shared ItemManager.outfit.
 * onCreate loads it from OutfitStore and onResume draws it again. The back paths and onStop write
 * it back when it holds any dressup or makeup item. Thumbnails take their size from the frame's
 * measured size, so the first category opens from a layout listener that runs once. Save and share
 * both capture the frame over a page background, crop its bottom tenth, then make the frame
 * transparent again.
 */
package com.mellevia.fashiongirl;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.NavUtils;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;
import java.util.Random;

/**
 * Screen where the girl is dressed. The current look is saved when leaving the screen
 * or when it stops.
 */
public class DressActivity extends Activity {

	private RelativeLayout root;
	private RelativeLayout content;
	private LinearLayout menuItems;
	/**
	 * Frame holding the girl and her worn pieces. Its measured size sets thumbnail sizes and the
	 * captured image. onStop empties it and onResume fills it again.
	 */
	private FrameLayout GirlLayout;
	private LinearLayout itemsList;
	/**
	 * Overlay that back closes first, before any save or navigation; save() hides it too.
	 */
	private FrameLayout ShareBox;
	AdView mAdView;
	/**
	 * Full-screen ad shown on every fifteenth piece tap; the listener set below requests a new one
	 * each time it is closed.
	 */
	private com.google.android.gms.ads.InterstitialAd mInterstitialAd;
	/**
	 * Counts piece taps across all categories for the ad rule; reset on each create.
	 */
	private int tap_count = 0;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_dress);
		overridePendingTransition(0,0);
		// Puts the saved outfit back before the first render.
		OutfitStore.load(getApplicationContext());
		root = (RelativeLayout)findViewById(R.id.root);
		content = (RelativeLayout)findViewById(R.id.content);
		menuItems = (LinearLayout)findViewById(R.id.menuitems);
		GirlLayout = (FrameLayout) findViewById(R.id.girlLayout);
    	itemsList = (LinearLayout)findViewById(R.id.itemsList);
    	ShareBox = (FrameLayout)findViewById(R.id.shareBox);
    	
    	mInterstitialAd = new com.google.android.gms.ads.InterstitialAd(this);
    	mInterstitialAd.setAdUnitId("ca-app-pub-0000000000000000/0000000000");
    	mInterstitialAd.loadAd(new AdRequest.Builder().build());
    	mInterstitialAd.setAdListener(new AdListener() {
    		@Override public void onAdClosed() {
    			// Requests the next ad as soon as one closes, so an ad can be ready for a later
    			// fifteenth tap.
    			mInterstitialAd.loadAd(new AdRequest.Builder().build());
    		}
    	});
       tap_count = 0;
       // No scene here: the outfit's background goes to an image that is not shown.
       ItemManager.outfit.renderCategory(GirlLayout, 1, new ImageView(this));
       // Sends one screen-view hit per create through the app-wide tracker.
       Tracker tracker = ((App)getApplication()).getTracker(App.TrackerName.APP_TRACKER);
       tracker.send(new HitBuilders.ScreenViewBuilder()
       .build());
       mAdView = (AdView)findViewById(R.id.adView);
   	   AdRequest adRequest = new AdRequest.Builder().build();
   	   mAdView.loadAd(adRequest);
    	   
   	AnimationButton shareButton = (AnimationButton)findViewById(R.id.shareButton);
   	shareButton.setOnClickListener(new View.OnClickListener(){

		public void onClick(View v) {
			share(); 
		}	
   	});
   	AnimationButton saveButton = (AnimationButton)findViewById(R.id.saveButton);
   	saveButton.setOnClickListener(new View.OnClickListener(){

		public void onClick(View v) {
			save();
		}
   	});
   	final Activity parent = this; 
		AnimationButton backButton = (AnimationButton)findViewById(R.id.backButton);
		backButton.setOnClickListener(new View.OnClickListener() {
			@Override public void onClick(View v) {
				// When the share box is open, this tap only closes it; a second tap leaves the
				// screen.
				if(ShareBox.getVisibility() == View.VISIBLE)
				{
					ShareBox.setVisibility(View.GONE);
				}
				else
				{
					// Stores the look only when it has at least one dressup or makeup piece, so
					// this path does not write an empty outfit.
					if(ItemManager.outfit.dressupItems.size() != 0 || ItemManager.outfit.makeupItems.size() != 0)
					{
						OutfitStore.save(getApplicationContext());
					}
					// Goes to the parent activity declared in the manifest, with no transition
					// animation.
					NavUtils.navigateUpFromSameTask(parent);
					overridePendingTransition(0,0);
				} 
			}
		});
		// Only menu children with a tag become category buttons. The tag's string is the category
		// name given to ItemManager. Untagged children get no listener.
		for(int i=0;i<menuItems.getChildCount();i++)
		{
			if(menuItems.getChildAt(i).getTag() != null)
			{
				menuItems.getChildAt(i).setOnClickListener(new View.OnClickListener()
				{
					public void onClick(View v)
					{
						// Clears the previous category's thumbnails so lists do not pile up.
						itemsList.removeAllViews();
						// Fetches the "dressup" pieces of the tapped category; an empty list
						// leaves the strip empty.
						List<ItemData> ClothesList = ItemManager.getItemsByCategory(v.getTag().toString(),"dressup");
						for(int i=0;i<ClothesList.size();i++)
						{
							final ItemData piece = ClothesList.get(i);
							ImageView Garment = new ImageView(App.appContext);
							// Finds the drawable whose name equals piece.key; getIdentifier
							// returns 0 when no such drawable exists.
							int id = App.appContext.getResources().getIdentifier(piece.key, "drawable", getPackageName()); 
							Garment.setImageResource(id);
							// The ItemData travels on the view's tag so the click handler can tell
							// which piece was tapped.
							Garment.setTag(piece);
							Garment.setPadding(10, 15, 10, 15);
							// Sizes the thumbnail from the girl frame: width × 100/480 and height
							// × 100/800. A 960x1600 frame gives 200x200. Both are 0 until the
							// frame has been laid out.
							Garment.setLayoutParams(new LinearLayout.LayoutParams(GirlLayout.getWidth()*100/480,GirlLayout.getHeight()*100/800));
							itemsList.addView(Garment);
							Garment.setOnClickListener(new View.OnClickListener()
							{
								public void onClick(View v)
								{
									tap_count++;
							    	   // Shows the ad on taps 15, 30, 45 and so on. If no ad is
							    	   // loaded on such a tap, that chance is lost until 15 taps
							    	   // later. The piece is equipped either way.
							    	   if (tap_count % 15 == 0 && mInterstitialAd.isLoaded()) {
							    		   mInterstitialAd.show();
							    	   }
									ItemData tappedPiece = (ItemData)v.getTag();
									// Each equip gets a fresh ImageView to draw the piece into the
									// girl frame.
									ItemManager.equip(GirlLayout, tappedPiece, new ImageView(App.appContext));
								}
							});
							ScrollView itemsScroll = (ScrollView)findViewById(R.id.items_scroll);
							// Returns the strip to the top so a newly opened category starts at
							// its first piece.
							itemsScroll.scrollTo(0, 0);
						}
					}
				});
			}
		}
		// Waits for the first layout pass so the girl frame has a real size before any thumbnail
		// is built.
		root.getViewTreeObserver().addOnGlobalLayoutListener(
				new ViewTreeObserver.OnGlobalLayoutListener() {

					@SuppressLint("NewApi")
					@Override
					public void onGlobalLayout() {
						// Opens the category of the second menu child. That child needs a tag;
						// without one it has no listener and nothing is listed.
						menuItems.getChildAt(1).performClick();
						// Removed at once so this runs a single time, not on every later layout
						// pass.
						root.getViewTreeObserver().removeGlobalOnLayoutListener(
								this);
						// Runs after the click above, so the first thumbnails take their size from
						// the frame as measured before this call.
						Scale.scaleContents(content, root);
					}
				});
		LinearLayout uppermenu =  (LinearLayout)findViewById(R.id.menuitems);
		ScrollView itemsscroll =  (ScrollView)findViewById(R.id.items_scroll);
		FrameLayout sharebox =  (FrameLayout)findViewById(R.id.shareBox);

		// Each call moves the view to the end of its parent's child order, so it draws over
		// earlier siblings. The order here is menu, strip, share box.
		uppermenu.bringToFront(); 
		itemsscroll.bringToFront(); 
		sharebox.bringToFront();
	}
	
	@Override
	public void onBackPressed()
	{
			// The system back key follows the same rules as the back button. It also calls
			// finish() after navigating up.
			if(ShareBox.getVisibility() == View.VISIBLE)
			{
				ShareBox.setVisibility(View.GONE);
			}
			else
			{
				if(ItemManager.outfit.dressupItems.size() != 0 || ItemManager.outfit.makeupItems.size() != 0)
				{
					OutfitStore.save(getApplicationContext());
				}
				NavUtils.navigateUpFromSameTask(this);
				overridePendingTransition(0,0);
				this.finish();
			}
	}
	@Override 
	public void onPause() { 
	  //Pause the ad
	  mAdView.pause(); 
	  super.onPause();
	}
	
	@Override
	protected void onResume() {
	    // Runs on every resume, including the first one right after onCreate's own render, and
	    // does so before super.onResume.
	    mAdView.resume();
	    ItemManager.outfit.renderCategory(GirlLayout, 1, new ImageView(this));
	    super.onResume();
	}
	
	@Override 
	protected void onStop() { 
		// The girl layout is emptied here, and onResume rebuilds it through renderCategory.
		if(ItemManager.outfit.dressupItems.size() != 0 || ItemManager.outfit.makeupItems.size() != 0)
		{
			// Same non-empty rule as the back paths, so the look is stored whenever the screen
			// stops, not only when the user leaves it.
			OutfitStore.save(getApplicationContext());
		}
		GirlLayout.removeAllViews();
	   // Pairs with reportActivityStart in onStart for analytics activity tracking.
	   GoogleAnalytics.getInstance(this).reportActivityStop(this);
	   super.onStop();
	}
	 @Override
	 protected void onStart() {
	    GoogleAnalytics.getInstance(this).reportActivityStart(this);
	    super.onStart();
	 }
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.menu_dress, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Handle action bar item clicks here. The action bar will
		// automatically handle clicks on the Home/Up button, so long
		// as you specify a parent activity in AndroidManifest.xml.
		int id = item.getItemId();
		// The settings item is consumed with no action.
		if (id == R.id.action_settings) {
			return true;
		}
		return super.onOptionsItemSelected(item);
	}
	@Override
	public void onDestroy() { 
	  // Releases the banner ad view together with the activity.
	  mAdView.destroy(); 
	  super.onDestroy(); 
	}
	public void  save()
	{
		// The page background is set only for the capture, so the saved image is not transparent;
		// it is cleared again at the end.
		GirlLayout.setBackgroundResource(R.drawable.page_bg);
		GirlLayout.setDrawingCacheEnabled(true);
		// Draws the frame into its drawing cache, which getDrawingCache then returns as a bitmap.
		GirlLayout.buildDrawingCache();
	    Bitmap bitmap = GirlLayout.getDrawingCache();
	    // Cuts off the bottom tenth of the frame. A height of 800 gives an 80-pixel bar and keeps
	    // 720; a height of 1600 gives 160 and keeps 1440.
	    int barheight = 80*GirlLayout.getHeight()/800;
	    int height = GirlLayout.getHeight() - barheight ;
	    Bitmap croppedBitmap = Bitmap.createBitmap(bitmap, 0, 0, GirlLayout.getWidth(), height);
	    Random generator = new Random();
	    int n = 10000;
	    // Picks 0 to 9999 for the file name, so names such as FG3-42.png can repeat across saves.
	    n = generator.nextInt(n);
	    String path = ImageSaver.saveImageToGallery(App.appContext.getContentResolver(), croppedBitmap, "FG3-"+n+".png");
	    // The toast appears only when ImageSaver returns a non-null path.
	    if(path!=null)
	    {
	    	Toast toast = Toast.makeText(App.appContext, "Image Saved To Gallery", Toast.LENGTH_SHORT);
	    	toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
	    	toast.show();
	    }
	    View saveBox = findViewById(R.id.shareBox);
		saveBox.setVisibility(View.GONE);
		GirlLayout.setDrawingCacheEnabled(false);
		GirlLayout.setBackgroundColor(Color.TRANSPARENT);
	}
	public void  share()
	{
		GirlLayout.setBackgroundResource(R.drawable.page_bg);
		GirlLayout.setDrawingCacheEnabled(true);
		GirlLayout.buildDrawingCache();
	    Bitmap bitmap = GirlLayout.getDrawingCache();
	    int barheight = 80*GirlLayout.getHeight()/800;
	    int height = GirlLayout.getHeight() - barheight ;
	    Bitmap croppedBitmap = Bitmap.createBitmap(bitmap, 0, 0, GirlLayout.getWidth(), height);
		// Always writes to the same girl.png, so each share replaces the previous image.
		boolean saved = saveImageToInternalStorage(croppedBitmap);
		// If writing fails, nothing is shared, but the frame is still reset below.
		if(saved)
		{
			String root = Environment.getExternalStorageDirectory().getAbsolutePath() + "/Fashion Girl 3/";
	        File myDir = new File(root); 
			Intent shareIntent = new Intent(Intent.ACTION_SEND);
			shareIntent.setType("image/png");
			// Points at the folder and file that saveImageToInternalStorage just wrote, as a file
			// Uri.
			Uri uri = Uri.fromFile(new File(myDir,"girl.png"));
			shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
			shareIntent.putExtra(Intent.EXTRA_TEXT, "My new Look");
			shareIntent.putExtra(Intent.EXTRA_TITLE, "My new Look");
			startActivity(Intent.createChooser(shareIntent, "Share image using"));
			overridePendingTransition(0,0);
		}
		GirlLayout.setDrawingCacheEnabled(false);
		GirlLayout.setBackgroundColor(Color.TRANSPARENT);
	}
	/**
	 * Writes the image as girl.png into a folder on external storage. Returns false if any
	 * exception occurs while writing, and true otherwise.
	 */
	private boolean saveImageToInternalStorage(Bitmap image) {

		        String root = Environment.getExternalStorageDirectory().getAbsolutePath() + "/Fashion Girl 3/";
		        File myDir = new File(root); 
		        myDir.mkdirs();
		        // Create a file to save the image
		        File file = new File(myDir, "girl.png");
		        if (file.exists())
		            file.delete();
		        // try-with-resources closes the stream on success and on failure. PNG is lossless,
		        // so the quality value 100 has no effect.
		        try (FileOutputStream out = new FileOutputStream(file)) {

		            // Compress the bitmap and save in png format
		            image.compress(Bitmap.CompressFormat.PNG, 100, out);
		            out.flush();

		        } catch (Exception e) {
		            e.printStackTrace();
		            return false;
		        }

		        return true;
		    }
}
