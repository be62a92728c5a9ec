/*
 * Plays short visual effects on a tile board. Most add and play methods create ImageViews on the
 * board layer, place them from a tile's pixel or grid position in multiples of cellSize, animate
 * them, and remove them from an end listener. Several effects reveal a ClipDrawable by raising its
 * level from a Runnable that reposts itself on the shared Handler every 10 ms. The composite play
 * methods combine the basic add methods, and most merge effects end with playSparkle.
 * captureAndFly instead hands a snapshot of a tile view to the full-screen confetti overlay. All
 * of this touches views, so calls belong on the thread that owns them and that created the
 * Handler.
 */
package effects;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ClipDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewPropertyAnimator;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.OvershootInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.mellevia.fashiongirl.R;
import app.puzzle.util.GraphicsUtils;
import core.GameContext;
import tiles.Tile;
import ui.confetti.ConfettiAnimator;
import ui.confetti.ConfettiView;
import ui.confetti.ParticleAnimatorListener;

/**
 * One instance serves one board, since the cell size and board dimensions are fixed in the
 * constructor.
 */
public final class EffectPlayer {
    /**
     * Shared by addScoreItem's pop-in, so the scale briefly passes 1 before it settles.
     */
    public final OvershootInterpolator overshoot;

    /**
     * Created with no Looper argument, so it binds to the constructing thread's Looper and runs
     * every clip-reveal step there. The constructor must run on a thread that has one, normally
     * the main thread.
     */
    public final Handler handler;
    public final Activity activity;
    /**
     * Side of one cell in pixels, copied from the context's tile size. Every offset and size below
     * is a multiple or fraction of it, and many use integer division, so odd sizes can land a
     * pixel off.
     */
    public final int cellSize;
    /**
     * Layer that holds every per-tile effect view. The constructor sizes it to whole cells so it
     * covers the grid.
     */
    public final RelativeLayout board;
    /**
     * Full-screen confetti layer added over the activity content. Only captureAndFly draws into
     * it.
     */
    public final ConfettiView overlay;
    /**
     * Loaded once from anim resources in the constructor and exposed for other code to start on
     * views.
     */
    public final Animation explodeAnimation;
    public final Animation shakingBigAnimation;
    public final Animation shakingHorizontalAnimation;
    public final Animation shakingVerticalAnimation;

    /**
     * Takes the activity, tile size and grid config from the context. It must run after the layout
     * containing effect_board is on the activity, or the lookup below gives null and the next line
     * throws.
     */
    public EffectPlayer(GameContext context) {
        this.overshoot = new OvershootInterpolator();
        this.handler = new Handler();
        this.activity = context.activity;
        this.cellSize = context.tileSize;
        this.board = activity.findViewById(R.id.effect_board);
        // The params object is edited in place to whole cells. For example, cellSize 90 with 9
        // columns and 10 rows gives 810 by 900 pixels.
        board.getLayoutParams().width = cellSize * context.config.columns;
        board.getLayoutParams().height = cellSize * context.config.rows;

        // The overlay goes on the activity's content root rather than on board, so flying pieces
        // are not confined to the board. As the last child added it is drawn above the earlier
        // content.
        ViewGroup root = activity.findViewById(android.R.id.content);
        ConfettiView view = new ConfettiView(activity);
        root.addView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        this.overlay = view;
        this.explodeAnimation = AnimationUtils.loadAnimation(activity, R.anim.explode_scale);
        this.shakingBigAnimation = AnimationUtils.loadAnimation(activity, R.anim.shaking_big);
        this.shakingHorizontalAnimation = AnimationUtils.loadAnimation(activity, R.anim.shaking_horizontal);
        this.shakingVerticalAnimation = AnimationUtils.loadAnimation(activity, R.anim.shaking_vertical);

    }

    /**
     * Squashes the view vertically to 0.8, back to 1, to 0.9 and back to 1. Each step takes 200 ms
     * (800 ms in all) and starts from the previous step's end listener.
     */
    public static void bounceTwice(final ImageView view) {
        // The pivot sits on the bottom edge, so the squash keeps the base in place. It uses the
        // measured height, so the view must already be measured, or the pivot is 0 and the view
        // shrinks toward its top.
        view.setPivotY(view.getMeasuredHeight());
        // view.animate() returns the same ViewPropertyAnimator for this view every time. A
        // listener set on it stays for later animations until it is replaced.
        view.animate().scaleY(0.8f).setDuration(200L).setListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                view.animate().scaleY(1).setDuration(200L).setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        view.animate().scaleY(0.9f).setDuration(200L).setListener(new AnimatorListenerAdapter() {
                            @Override
                            public void onAnimationEnd(Animator animation) {
                                // Clearing the listener on the last step matters. Otherwise the
                                // third step's listener would fire again when this step ends,
                                // start this step again, and keep bouncing forever.
                                view.animate().scaleY(1).setDuration(200L).setListener(null);

                            }
                        });

                    }
                });
            }
        });
    }

    /**
     * A single squash to 0.9 and back, 400 ms in all, with the same bottom pivot as bounceTwice.
     * The listener is cleared on the last step for the same reason.
     */
    public static void bounceOnce(final ImageView view) {
        view.setPivotY(view.getMeasuredHeight());
        view.animate().scaleY(0.9f).setDuration(200L).setListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                view.animate().scaleY(1).setDuration(200L).setListener(null);
            }
        });
    }

    /**
     * Adds a circle flash whose side is times cells, centred on the tile, and fades it out before
     * removing it.
     */
    public final void addCircleFlash(Tile tile, final double times) {

        final int tileX = tile.pixelX;
        final int tileY = tile.pixelY;

        final ImageView view = new ImageView(activity);
        view.setBackgroundResource(R.drawable.flash_s_circle);

        // An offset of (times / 2 - 0.5) cells centres the enlarged square on the tile. With
        // cellSize 100, times 3 gives x = tileX - 100 and a 300-pixel side, times 5 gives an
        // offset of 200 and a 500-pixel side, and times 1 gives no offset.
        view.setX((float) (tileX - (cellSize * ((times / 2D) - 0.5D))));
        view.setY((float) (tileY - (cellSize * ((times / 2D) - 0.5D))));

        // The size is truncated to int, so a fractional times loses less than a pixel.
        view.setLayoutParams(new ViewGroup.LayoutParams((int) (cellSize * times), (int) (cellSize * times)));

        board.addView(view);
        // Alpha falls from its current value to 0 over 750 ms. The view leaves the board only in
        // the end listener, so it stays for the whole fade.
        view.animate().setDuration(750L).alpha(0).setListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                board.removeView(view);
            }
        });
    }

    /**
     * A one-cell wave image grows to ten cells around its centre (the default pivot) while fading
     * to 0.1 alpha over 500 ms. It is then removed.
     */
    public final void addWaveFlash(Tile tile) {
        final ImageView view = new ImageView(activity);
        view.setBackgroundResource(R.drawable.flash_wave_small);

        view.setX(tile.pixelX);
        view.setY(tile.pixelY);
        view.setLayoutParams(new ViewGroup.LayoutParams(cellSize, cellSize));

        board.addView(view);
        view.animate().setDuration(500L).scaleY(10).scaleX(10).alpha(0.1f).setListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                board.removeView(view);
            }
        });

    }


    /**
     * Draws a lightning strip one cell wide from the centre of source toward target. The strip
     * stands upright with its bottom at source's centre, turns about that point, is revealed in
     * clip-level steps, and then fades and is removed.
     */
    public final void addLightning(Tile source, Tile target) {
        final ImageView view = new ImageView(activity);
        view.setBackgroundResource(R.drawable.lightning_clip);

        // dx and dy are source minus target. So dx < 0 means the target lies to the right, and dy
        // > 0 means it lies above, because screen y grows downward.
        int dx = source.pixelX - target.pixelX;
        int dy = source.pixelY - target.pixelY;

        double distance = Math.pow(dy * dy + dx * dx, 0.5);
        double opposite = Math.abs(dy);
        double adjacent = Math.abs(dx);

        // This is the law of cosines on a right triangle whose hypotenuse is distance. Since
        // distance² equals adjacent² plus opposite², it reduces to acos(adjacent / distance), the
        // strip's angle from the horizontal. Example: dx = -100 and dy = 100 give distance ≈ 141.4
        // and an angle of 45 degrees.
        double rotation = Math.acos((Math.pow(distance, 2) + Math.pow(adjacent, 2) - Math.pow(opposite, 2)) / (2 * adjacent * distance));

        // Converted to degrees and rounded to a whole number, but still held as a double.
        rotation = Math.round(Math.toDegrees(rotation));

        // The pivot is the bottom centre of the strip. The setY below puts that point on the
        // source tile's centre, so the rotation swings the strip around that centre.
        view.setPivotX(cellSize / 2);
        view.setPivotY((float) distance);
        // Rotation 0 points the strip straight up, and positive angles turn clockwise. Each
        // quadrant converts the horizontal angle into that frame. Continuing the example, target
        // up and to the right, 90 - 45 = 45 degrees. When dx is 0, one of the axis cases applies,
        // and the acos result is not used.
        if (dx < 0 && dy > 0) {
            view.setRotation((float) (90 - rotation));
        } else if (dx < 0 && dy < 0) {
            view.setRotation((float) (90 + rotation));
        } else if (dx > 0 && dy < 0) {
            view.setRotation((float) (270 - rotation));
        } else if (dx > 0 && dy > 0) {
            view.setRotation((float) (270 + rotation));
        } else if (dx == 0 && dy > 0) {
            view.setRotation(0);
        } else if (dx == 0 && dy < 0) {
            view.setRotation(180);
        } else if (dx < 0 && dy == 0) {
            view.setRotation(90);
        } else if (dx > 0 && dy == 0) {
            view.setRotation(270);
        }


        view.setX(source.pixelX);
        // The top edge is distance above the tile's centre, so before rotation the strip runs
        // straight up from the source centre for distance pixels.
        view.setY((float) (source.pixelY + (cellSize * 0.5D) - distance));
        // The height is truncated to int while the pivot uses the double distance, so the two can
        // differ by under a pixel.
        view.setLayoutParams(new ViewGroup.LayoutParams(cellSize, (int) distance));

        board.addView(view);

        // The background resource must be a ClipDrawable wrapping an AnimationDrawable, or these
        // casts throw ClassCastException.
        ClipDrawable clipDrawable = (ClipDrawable) view.getBackground();
        // ClipDrawable.getDrawable exists only from API 23. Below that the inner frames are not
        // started, but the clip reveal still runs.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            final AnimationDrawable animation = (AnimationDrawable) clipDrawable.getDrawable();
            animation.start();
        }

        // A one-element array lets the anonymous Runnable change the level it captured.
        final int[] level = new int[]{0};
        clipDrawable.setLevel(level[0]);

        // The first step runs at once on the calling thread, and later steps repost every 10 ms.
        // Adding 800 per step reaches 10000 on the 13th step (12 × 800 = 9600 is still below),
        // after twelve delays of about 10 ms.
        new Runnable() {
            @Override
            public void run() {
                level[0] = level[0] + 800;
                clipDrawable.setLevel(level[0]);

                if (level[0] < 10000) {
                    handler.postDelayed(this, 10L);

                } else {
                    view.animate().setDuration(500L).alpha(0).setListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            board.removeView(view);
                        }
                    });
                    // Drops any queued copy of this Runnable. On this final step the repost branch
                    // did not run.
                    handler.removeCallbacks(this);
                }
            }
        }.run();
    }

    /**
     * Reveals a blue flash in clip steps, centred on the tile, then wobbles it. It turns to ±30
     * while shrinking to 0.8 over 100 ms, returns to scale 1 over 100 ms, then shrinks and fades
     * to nothing over 300 ms before removal.
     */
    public final void addBlueFlash(Tile tile, final boolean raiseMatchCount) {

        final int tileX = tile.pixelX;
        final int tileY = tile.pixelY;

        final ImageView view = new ImageView(activity);
        view.setBackgroundResource(R.drawable.flash_s_small_blue_clip);

        // Shifting by a third of a cell with a side of five thirds centres the view. For example,
        // cellSize 90 gives an offset of 30 and a side of 150, overhanging 30 on each side. Sizes
        // not divisible by 3 truncate and can sit a pixel off.
        view.setX(tileX - (cellSize / 3));
        view.setY(tileY - (cellSize / 3));

        view.setLayoutParams(new ViewGroup.LayoutParams(cellSize * 5 / 3, cellSize * 5 / 3));

        board.addView(view);
        final ClipDrawable clipDrawable = (ClipDrawable) view.getBackground();

        // The level lives in an array so the Runnable below can step it. Each step adds 800,
        // giving 13 steps to reach 10000.
        final int[] level = new int[]{0};
        clipDrawable.setLevel(level[0]);

        new Runnable() {
            @Override
            public void run() {
                level[0] = level[0] + 800;
                clipDrawable.setLevel(level[0]);

                if (level[0] < 10000) {
                    handler.postDelayed(this, 10L);

                } else {
                    // Picked once, so every wobble stage targets the same absolute angle. The view
                    // turns only during the first stage and then holds that angle while it scales.
                    int rotation = Math.random() > 0.5 ? 30 : -30;
                    view.animate().setDuration(100L).rotation(rotation).scaleX(0.8f).scaleY(0.8f).setListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animation) {

                            view.animate().setDuration(100L).rotation(rotation).scaleX(1).scaleY(1).setListener(new AnimatorListenerAdapter() {
                                @Override
                                public void onAnimationEnd(Animator animation) {

                                    view.animate().setDuration(300L).rotation(rotation).scaleX(0).scaleY(0).alpha(0).setListener(new AnimatorListenerAdapter() {
                                        @Override
                                        public void onAnimationEnd(Animator animation) {

                                            board.removeView(view);
                                            // matchCount is raised only after the whole sequence
                                            // ends and the view is removed, not when the flash is
                                            // added.
                                            if (raiseMatchCount) {
                                                tile.matchCount++;
                                            }
                                        }
                                    });
                                }
                            });
                        }
                    });
                    handler.removeCallbacks(this);
                }
            }
        }.run();
    }

    /**
     * Pops a colour-coded score image out over the tile. FadeOutListenerHolder and then
     * ViewRemoveListener drift it half a cell above the tile's top while fading it over 1500 ms,
     * then remove it.
     */
    public final void addScoreItem(final Tile tile) {

        final int tileX = tile.pixelX;
        final int tileY = tile.pixelY;

        final ImageView view = new ImageView(activity);

        final int item = tile.image;

        // Maps the tile's image resource to a score colour, and several items share a colour. An
        // image not listed here gets no background, so the view animates with nothing drawn.
        if (item == R.drawable.orange_item) {
            view.setBackgroundResource(R.drawable.score_yellow);

        } else if (item == R.drawable.macaroon) {
            view.setBackgroundResource(R.drawable.score_white);

        } else if (item == R.drawable.heart) {
            view.setBackgroundResource(R.drawable.score_pink);

        } else if (item == R.drawable.cupcake) {
            view.setBackgroundResource(R.drawable.score_pink);

        } else if (item == R.drawable.butterfly) {
            view.setBackgroundResource(R.drawable.score_pink);

        } else if (item == R.drawable.bear) {
            view.setBackgroundResource(R.drawable.score_white);

        } else if (item == R.drawable.bear2) {
            view.setBackgroundResource(R.drawable.score_white);
        }

        // One cell, placed exactly on the tile and not enlarged or offset like the flash views.
        view.setLayoutParams(new ViewGroup.LayoutParams(cellSize, cellSize));
        view.setX(tileX);
        view.setY(tileY);
        // Starts at zero scale, so the 400 ms overshoot animation grows it past full size and then
        // settles at 1.
        view.setScaleX(0);
        view.setScaleY(0);

        board.addView(view);
        // The duration and interpolator set here stay on this view's shared animator. The 1500 ms
        // fade started from the listener sets its own duration.
        view.animate().setDuration(400L).scaleX(1).scaleY(1)
                .setInterpolator(overshoot).setListener(new FadeOutListenerHolder(view, tileY));
    }

    /**
     * Scatters four spark images from the tile's centre, one toward each diagonal quadrant. Each
     * flies up to spread cells per axis at random while turning ±60, fading to 0 and scaling to
     * endScale over durationMillis.
     */
    public final void addSparkBurst(Tile tile, float spread, float endScale, int durationMillis) {
        final int tileX = tile.pixelX;
        final int tileY = tile.pixelY;
        // number should be a perfect square so that root × root covers every spark. 4 gives a 2 by
        // 2 grid.
        int number = 4;


        // Truncating the square root gives the side of the spark grid: 2 for number 4.
        int root = (int) Math.sqrt(number);

        for (int row = 0; row < root; row++) {
            for (int col = 0; col < root; col++) {

                final ImageView view = new ImageView(activity);
                view.setImageResource(R.drawable.flash_s_small);

                // Half-cell sparks start a quarter cell in, so each one's centre matches the
                // tile's centre. For example, cellSize 80 puts them at tileX + 20 with a 40-pixel
                // side.
                view.setX(tileX + (cellSize / 4));
                view.setY(tileY + (cellSize / 4));

                view.setLayoutParams(new ViewGroup.LayoutParams(cellSize / 2, cellSize / 2));

                board.addView(view);
                // Alpha, rotation and scale are shared by all sparks, and only the x and y targets
                // differ per spark. Rotation direction is drawn separately for each.
                final ViewPropertyAnimator animator = view.animate().setDuration(durationMillis)
                        .alpha(0)
                        .rotation(Math.random() > 0.5 ? 60 : -60)
                        .scaleX(endScale).scaleY(endScale);

                // With root 2, column 0 flies left and column 1 right, row 0 up and row 1 down, so
                // the four sparks cover the four quadrants. Each distance is cellSize × spread × a
                // random number in [0,1). Spread 0.7 at cellSize 100 moves up to 70 pixels per
                // axis.
                if (col < root / 2) {
                    animator.x((float) (tileX + (cellSize / 4) - (cellSize * spread * Math.random())));
                } else {
                    animator.x((float) (tileX + (cellSize / 4) + (cellSize * spread * Math.random())));
                }

                if (row < root / 2) {
                    animator.y((float) (tileY + (cellSize / 4) - (cellSize * spread * Math.random())));
                } else {
                    animator.y((float) (tileY + (cellSize / 4) + (cellSize * spread * Math.random())));
                }

                animator.setListener(new ParticleEndListener(this, view));
            }
        }
    }


    /**
     * Builds a large burst on the tile from a five-cell circle flash, a four-cell clip reveal, two
     * spark bursts, and eight flash bars flying two cells outward in the eight compass directions.
     */
    public final void addFlashCross(Tile tile) {

        addCircleFlash(tile, 5);

        final int tileX = tile.pixelX;
        final int tileY = tile.pixelY;

        final ImageView view = new ImageView(activity);
        view.setImageResource(R.drawable.flash_s_clip);

        // A four-cell square shifted 1.5 cells puts the tile's centre at the square's centre,
        // since 1.5 + 0.5 = 2 cells in.
        view.setX(tileX - (cellSize * 1.5f));
        view.setY(tileY - (cellSize * 1.5f));

        view.setLayoutParams(new ViewGroup.LayoutParams(cellSize * 4, cellSize * 4));

        board.addView(view);
        // Uses getDrawable rather than getBackground because the clip was set as the image source.
        final ClipDrawable clipDrawable = (ClipDrawable) view.getDrawable();

        final int[] level = new int[]{0};
        clipDrawable.setLevel(level[0]);

        new Runnable() {
            @Override
            public void run() {
                // Steps of 1000 reach exactly 10000 on the 10th step, so the fade starts after
                // nine 10 ms delays.
                level[0] = level[0] + 1000;
                clipDrawable.setLevel(level[0]);

                if (level[0] < 10000) {
                    handler.postDelayed(this, 10L);
                } else {
                    view.animate().setDuration(500L).alpha(0).setListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            board.removeView(view);
                        }
                    });
                    handler.removeCallbacks(this);
                }
            }
        }.run();


        // Two bursts with different spread, end scale and duration give eight sparks with
        // staggered reach.
        addSparkBurst(tile, 3f, 0.4f, 850);
        addSparkBurst(tile, 2.5f, 0.5f, 800);


        // Each bar's rotation matches its direction of travel, with 0 straight up and angles
        // turning clockwise. 45 goes up-right, 135 down-right, 225 down-left, 315 up-left, 0 up,
        // 90 right, 180 down and 270 left. Each bar moves two cells, grows four times and fades to
        // 0.1 over 500 ms.
        final ImageView bar = new ImageView(activity);
        bar.setImageResource(R.drawable.flash_bar);

        // Each half-cell bar starts in the part of the tile facing its direction: diagonal bars in
        // the matching corner quadrant, straight bars centred along the matching edge.
        bar.setX(tileX + (cellSize * 0.5f));
        bar.setY(tileY);

        bar.setLayoutParams(new ViewGroup.LayoutParams(cellSize / 2, cellSize / 2));
        bar.setRotation(45);

        bar.animate().setDuration(500L).x(tileX + (cellSize * 0.5f) + (cellSize * 2)).y(tileY - (cellSize * 2)).scaleX(4).scaleY(4).alpha(0.1f).setListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                board.removeView(bar);
            }
        });


        board.addView(bar);

        final ImageView bar2 = new ImageView(activity);
        bar2.setImageResource(R.drawable.flash_bar);

        bar2.setX(tileX + (cellSize * 0.5f));
        bar2.setY(tileY + (cellSize * 0.5f));

        bar2.setLayoutParams(new ViewGroup.LayoutParams(cellSize / 2, cellSize / 2));
        bar2.setRotation(135);

        bar2.animate().setDuration(500L).x(tileX + (cellSize * 0.5f) + (cellSize * 2)).y(tileY + (cellSize * 0.5f) + (cellSize * 2)).scaleX(4).scaleY(4).alpha(0.1f).setListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                board.removeView(bar2);
            }
        });


        board.addView(bar2);


        final ImageView bar3 = new ImageView(activity);
        bar3.setImageResource(R.drawable.flash_bar);

        bar3.setX(tileX);
        bar3.setY(tileY + (cellSize * 0.5f));

        bar3.setLayoutParams(new ViewGroup.LayoutParams(cellSize / 2, cellSize / 2));
        bar3.setRotation(225);

        bar3.animate().setDuration(500L).x(tileX - (cellSize * 2)).y(tileY + (cellSize * 0.5f) + (cellSize * 2)).scaleX(4).scaleY(4).alpha(0.1f).setListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                board.removeView(bar3);
            }
        });


        board.addView(bar3);


        final ImageView bar4 = new ImageView(activity);
        bar4.setImageResource(R.drawable.flash_bar);

        bar4.setX(tileX);
        bar4.setY(tileY);

        bar4.setLayoutParams(new ViewGroup.LayoutParams(cellSize / 2, cellSize / 2));
        bar4.setRotation(315);

        bar4.animate().setDuration(500L).x(tileX - (cellSize * 2)).y(tileY - (cellSize * 2)).scaleX(4).scaleY(4).alpha(0.1f).setListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                board.removeView(bar4);
            }
        });


        board.addView(bar4);

        final ImageView bar5 = new ImageView(activity);
        bar5.setImageResource(R.drawable.flash_bar);

        bar5.setX(tileX + (cellSize * 0.25f));
        bar5.setY(tileY);

        bar5.setLayoutParams(new ViewGroup.LayoutParams(cellSize / 2, cellSize / 2));
        bar5.setRotation(0);

        // Straight bars animate only the coordinate along their direction, so the other coordinate
        // stays where it started.
        bar5.animate().setDuration(500L).y(tileY - (cellSize * 2)).scaleX(4).scaleY(4).alpha(0.1f).setListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                board.removeView(bar5);
            }
        });


        board.addView(bar5);


        final ImageView bar6 = new ImageView(activity);
        bar6.setImageResource(R.drawable.flash_bar);

        bar6.setX(tileX + (cellSize * 0.5f));
        bar6.setY(tileY + (cellSize * 0.25f));

        bar6.setLayoutParams(new ViewGroup.LayoutParams(cellSize / 2, cellSize / 2));
        bar6.setRotation(90);

        bar6.animate().setDuration(500L).x(tileX + (cellSize * 0.5f) + (cellSize * 2)).scaleX(4).scaleY(4).alpha(0.1f).setListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                board.removeView(bar6);
            }
        });


        board.addView(bar6);


        final ImageView bar7 = new ImageView(activity);
        bar7.setImageResource(R.drawable.flash_bar);

        bar7.setX(tileX + (cellSize * 0.25f));
        bar7.setY(tileY + (cellSize * 0.5f));

        bar7.setLayoutParams(new ViewGroup.LayoutParams(cellSize / 2, cellSize / 2));
        bar7.setRotation(180);

        bar7.animate().setDuration(500L).y(tileY + (cellSize * 0.5f) + (cellSize * 2)).scaleX(4).scaleY(4).alpha(0.1f).setListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                board.removeView(bar7);
            }
        });


        board.addView(bar7);


        final ImageView bar8 = new ImageView(activity);
        bar8.setImageResource(R.drawable.flash_bar);

        bar8.setX(tileX);
        bar8.setY(tileY + (cellSize * 0.25f));

        bar8.setLayoutParams(new ViewGroup.LayoutParams(cellSize / 2, cellSize / 2));
        bar8.setRotation(270);

        bar8.animate().setDuration(500L).x(tileX - (cellSize * 2)).scaleX(4).scaleY(4).alpha(0.1f).setListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                board.removeView(bar8);
            }
        });


        board.addView(bar8);


    }

    /**
     * Shows a three-by-three-cell lightning clip centred on the tile, turning ±60 over 500 ms
     * while it is revealed, then shrinking and fading over 400 ms before removal. Its position
     * comes from the tile's grid column and row, not its pixel fields.
     */
    public final void addLightningClip(Tile tile) {

        final ImageView view = new ImageView(activity);
        view.setImageResource(R.drawable.flash_s_small_lightning_clip);

        int col = tile.col;
        int row = tile.row;

        // col × cellSize - cellSize places the three-cell square one cell up and left of the
        // tile's cell. For example, col 2 with cellSize 80 gives x = 80, so the square spans 80 to
        // 320 around the cell at 160 to 240.
        view.setX((col * cellSize) - cellSize);
        view.setY((row * cellSize) - cellSize);

        view.setLayoutParams(new ViewGroup.LayoutParams(cellSize * 3, cellSize * 3));

        view.animate().setDuration(500L).rotation(Math.random() > 0.5 ? 60 : -60);

        board.addView(view);
        final ClipDrawable clipDrawable = (ClipDrawable) view.getDrawable();

        final int[] level = new int[]{0};
        clipDrawable.setLevel(level[0]);

        new Runnable() {
            @Override
            public void run() {
                // Steps of 750 cross 10000 on the 14th step, since 13 × 750 = 9750 is still below.
                level[0] = level[0] + 750;
                clipDrawable.setLevel(level[0]);

                if (level[0] < 10000) {
                    handler.postDelayed(this, 10L);
                } else {
                    view.animate().setDuration(400L).scaleX(0).scaleY(0).alpha(0).setListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            board.removeView(view);
                        }
                    });
                    handler.removeCallbacks(this);
                }
            }
        }.run();
    }

    /**
     * Plays the frame-animated smoke drawable on a two-by-two-cell view centred on the tile while
     * its alpha moves to 0.5 over 400 ms. ParticleEndListener receives the view when that
     * animation ends.
     */
    public final void addSmoke(Tile tile) {
        int tileX = tile.pixelX;
        int tileY = tile.pixelY;

        ImageView imageView = new ImageView(activity);
        imageView.setBackgroundResource(R.drawable.smoke_animation);
        // The background must be an AnimationDrawable for this cast. Its frames are started only
        // after the view is on the board.
        final AnimationDrawable smokeAnimation = (AnimationDrawable) imageView.getBackground();

        // A half-cell offset with a two-cell side centres the smoke on the tile, overhanging half
        // a cell on each side.
        imageView.setX(tileX - (cellSize * 0.5f));
        imageView.setY(tileY - (cellSize * 0.5f));
        imageView.setLayoutParams(new ViewGroup.LayoutParams(cellSize * 2, cellSize * 2));

        board.addView(imageView);
        imageView.animate().setDuration(400L).alpha(0.5f).setListener(new ParticleEndListener(this, imageView));
        smokeAnimation.start();
    }

    /**
     * The smallest match effect: a one-cell circle flash plus the standard spark burst.
     */
    public final void playCircleAndBurst(Tile tile) {
        addCircleFlash(tile, 1);
        addSparkBurst(tile, 0.7f, 0.2f, 750);
    }


    /**
     * Chooses the effect by specialType. 'I' gets a three-cell circle flash, a spark burst, and a
     * blank one-cell view that shrinks away over 500 ms. Any other type gets the same views as
     * playSparkle, built inline.
     */
    public final void playTileEffect(Tile tile) {
        final int tileX = tile.pixelX;
        final int tileY = tile.pixelY;

        if (tile.specialType == 'I') {
            addCircleFlash(tile, 3);
            addSparkBurst(tile, 0.7f, 0.2f, 750);

            // popView has no image set, so only its bounds shrink to zero about its centre.
            View popView = new ImageView(activity);
            popView.setX(tileX);
            popView.setY(tileY);
            popView.setLayoutParams(new ViewGroup.LayoutParams(cellSize, cellSize));
            popView.animate().setDuration(500L).scaleX(0).scaleY(0).setListener(new ParticleEndListener(this, popView));

            board.addView(popView);
        } else {
            addSparkBurst(tile, 0.7f, 0.2f, 750);

            final ImageView view = new ImageView(activity);
            view.setImageResource(R.drawable.flash_s_small);
            view.setX(tileX);
            view.setY(tileY);
            view.setLayoutParams(new ViewGroup.LayoutParams(cellSize, cellSize));
            view.animate().setDuration(500L).rotation(Math.random() > 0.5 ? 30 : -30)
                    .alpha(0).setListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    board.removeView(view);
                }
            });
            board.addView(view);

            // The two sparkle views have no image set. They slide a quarter cell left-down and
            // right-down while turning to -45 and fading, then are removed. cellSize / 4 uses
            // integer division.
            final ImageView sparkle1 = new ImageView(activity);

            final ImageView sparkle2 = new ImageView(activity);


            sparkle1.setX(tileX);
            sparkle1.setY(tileY);

            sparkle2.setX(tileX);
            sparkle2.setY(tileY);

            sparkle1.setLayoutParams(new ViewGroup.LayoutParams(cellSize, cellSize));
            sparkle2.setLayoutParams(new ViewGroup.LayoutParams(cellSize, cellSize));

            board.addView(sparkle1);
            board.addView(sparkle2);


            sparkle1.animate().setDuration(500L)
                    .x(tileX - cellSize / 4)
                    .y(tileY + cellSize / 4).rotation(-45)
                    .alpha(0).setListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    board.removeView(sparkle1);
                }
            });


            sparkle2.animate().setDuration(500L)
                    .x(tileX + cellSize / 4)
                    .y(tileY + cellSize / 4).rotation(-45)
                    .alpha(0).setListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    board.removeView(sparkle2);
                }
            });
        }
    }

    /**
     * The standard sparkle: a spark burst, a one-cell flash turning ±30 and fading over 500 ms,
     * and two views sliding a quarter cell down and to either side. Most merge effects finish by
     * calling this.
     */
    public final void playSparkle(Tile tile) {
        addSparkBurst(tile, 0.7f, 0.2f, 750);

        final int tileX = tile.pixelX;
        final int tileY = tile.pixelY;

        final ImageView view = new ImageView(activity);
        view.setImageResource(R.drawable.flash_s_small);
        view.setX(tileX);
        view.setY(tileY);
        view.setLayoutParams(new ViewGroup.LayoutParams(cellSize, cellSize));
        view.animate().setDuration(500L).rotation(Math.random() > 0.5 ? 30 : -30)
                .alpha(0).setListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                board.removeView(view);
            }
        });
        board.addView(view);

        final ImageView sparkle1 = new ImageView(activity);

        final ImageView sparkle2 = new ImageView(activity);


        sparkle1.setX(tileX);
        sparkle1.setY(tileY);

        sparkle2.setX(tileX);
        sparkle2.setY(tileY);

        sparkle1.setLayoutParams(new ViewGroup.LayoutParams(cellSize, cellSize));
        sparkle2.setLayoutParams(new ViewGroup.LayoutParams(cellSize, cellSize));

        board.addView(sparkle1);
        board.addView(sparkle2);


        sparkle1.animate().setDuration(500L)
                .x(tileX - cellSize / 4)
                .y(tileY + cellSize / 4).rotation(-45)
                .alpha(0).setListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                board.removeView(sparkle1);
            }
        });


        sparkle2.animate().setDuration(500L)
                .x(tileX + cellSize / 4)
                .y(tileY + cellSize / 4).rotation(-45)
                .alpha(0).setListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                board.removeView(sparkle2);
            }
        });
    }

    /**
     * Shows three enlarged copies of the tile's image, one cell left, one right and two right.
     * Each slides along x onto the tile while halving its scale over 300 ms, then is removed, and
     * playSparkle finishes the effect.
     */
    public final void playHorizontalMerge(Tile tile) {
        addCircleFlash(tile, 3);

        final int tileX = tile.pixelX;
        final int tileY = tile.pixelY;
        final ImageView item1 = new ImageView(activity);
        item1.setImageResource(tile.image);

        // Copies are five thirds of a cell and shifted a third of a cell up and left, so each is
        // centred on its own cell. The shared target x, tileX - cellSize / 3, centres them on the
        // tile. For example, cellSize 90 and tileX 180 put item1 at 60, and all three end at 150.
        item1.setX(tileX - cellSize - (cellSize / 3));
        item1.setY(tileY - (cellSize / 3));

        item1.setLayoutParams(new ViewGroup.LayoutParams(cellSize * 5 / 3, cellSize * 5 / 3));
        board.addView(item1);


        final ImageView item2 = new ImageView(activity);
        item2.setImageResource(tile.image);

        item2.setX(tileX + cellSize - (cellSize / 3));
        item2.setY(tileY - (cellSize / 3));

        item2.setLayoutParams(new ViewGroup.LayoutParams(cellSize * 5 / 3, cellSize * 5 / 3));
        board.addView(item2);


        final ImageView item3 = new ImageView(activity);
        item3.setImageResource(tile.image);

        item3.setX((cellSize * 2) + tileX - (cellSize / 3));
        item3.setY(tileY - (cellSize / 3));

        item3.setLayoutParams(new ViewGroup.LayoutParams(cellSize * 5 / 3, cellSize * 5 / 3));
        board.addView(item3);

        // Only x is animated, so y keeps the row offset. Scaling about the default centre pivot
        // shrinks each copy to 5/6 of a cell around its centre.
        item1.animate().setDuration(300L).x(tileX - (cellSize / 3)).scaleX(0.5f).scaleY(0.5f).setListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                board.removeView(item1);
            }
        });

        item2.animate().setDuration(300L).x(tileX - (cellSize / 3)).scaleX(0.5f).scaleY(0.5f).setListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                board.removeView(item2);
            }
        });

        item3.animate().setDuration(300L).x(tileX - (cellSize / 3)).scaleX(0.5f).scaleY(0.5f).setListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                board.removeView(item3);
            }
        });


        playSparkle(tile);

    }

    /**
     * The same slide-in as playHorizontalMerge, with copies two cells left, one left and one
     * right.
     */
    public final void playWideMergeLeft(Tile tile) {
        addCircleFlash(tile, 3);

        final int tileX = tile.pixelX;
        final int tileY = tile.pixelY;
        final ImageView item1 = new ImageView(activity);
        item1.setImageResource(tile.image);

        // Two cells left plus the third-of-a-cell centring shift: cellSize 90 and tileX 270 give x
        // = 60.
        item1.setX(tileX - (cellSize * 2) - (cellSize / 3));
        item1.setY(tileY - (cellSize / 3));

        item1.setLayoutParams(new ViewGroup.LayoutParams(cellSize * 5 / 3, cellSize * 5 / 3));
        board.addView(item1);


        final ImageView item2 = new ImageView(activity);
        item2.setImageResource(tile.image);

        item2.setX(tileX - cellSize - (cellSize / 3));
        item2.setY(tileY - (cellSize / 3));

        item2.setLayoutParams(new ViewGroup.LayoutParams(cellSize * 5 / 3, cellSize * 5 / 3));
        board.addView(item2);


        final ImageView item3 = new ImageView(activity);
        item3.setImageResource(tile.image);

        item3.setX(tileX + cellSize - (cellSize / 3));
        item3.setY(tileY - (cellSize / 3));

        item3.setLayoutParams(new ViewGroup.LayoutParams(cellSize * 5 / 3, cellSize * 5 / 3));
        board.addView(item3);

        item1.animate().setDuration(300L).x(tileX - (cellSize / 3)).scaleX(0.5f).scaleY(0.5f).setListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                board.removeView(item1);
            }
        });

        item2.animate().setDuration(300L).x(tileX - (cellSize / 3)).scaleX(0.5f).scaleY(0.5f).setListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                board.removeView(item2);
            }
        });

        item3.animate().setDuration(300L).x(tileX - (cellSize / 3)).scaleX(0.5f).scaleY(0.5f).setListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                board.removeView(item3);
            }
        });


        playSparkle(tile);

    }


    /**
     * Four copies, from two cells on either side, slide along x onto the tile. This variant also
     * adds the three-cell lightning clip before the sparkle.
     */
    public final void playFourItemRow(Tile tile) {
        addCircleFlash(tile, 3);

        final int tileX = tile.pixelX;
        final int tileY = tile.pixelY;
        final ImageView item1 = new ImageView(activity);
        item1.setImageResource(tile.image);

        item1.setX(tileX - 2 * cellSize - (cellSize / 3));
        item1.setY(tileY - (cellSize / 3));

        item1.setLayoutParams(new ViewGroup.LayoutParams(cellSize * 5 / 3, cellSize * 5 / 3));
        board.addView(item1);

        final ImageView item2 = new ImageView(activity);
        item2.setImageResource(tile.image);

        item2.setX(tileX - cellSize - (cellSize / 3));
        item2.setY(tileY - (cellSize / 3));

        item2.setLayoutParams(new ViewGroup.LayoutParams(cellSize * 5 / 3, cellSize * 5 / 3));
        board.addView(item2);


        final ImageView item3 = new ImageView(activity);
        item3.setImageResource(tile.image);

        item3.setX(tileX + cellSize - (cellSize / 3));
        item3.setY(tileY - (cellSize / 3));

        item3.setLayoutParams(new ViewGroup.LayoutParams(cellSize * 5 / 3, cellSize * 5 / 3));
        board.addView(item3);


        final ImageView item4 = new ImageView(activity);
        item4.setImageResource(tile.image);

        item4.setX(tileX + (cellSize * 2) - (cellSize / 3));
        item4.setY(tileY - (cellSize / 3));

        item4.setLayoutParams(new ViewGroup.LayoutParams(cellSize * 5 / 3, cellSize * 5 / 3));
        board.addView(item4);

        item1.animate().setDuration(300L).x(tileX - (cellSize / 3)).scaleX(0.5f).scaleY(0.5f).setListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                board.removeView(item1);
            }
        });

        item2.animate().setDuration(300L).x(tileX - (cellSize / 3)).scaleX(0.5f).scaleY(0.5f).setListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                board.removeView(item2);
            }
        });

        item3.animate().setDuration(300L).x(tileX - (cellSize / 3)).scaleX(0.5f).scaleY(0.5f).setListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                board.removeView(item3);
            }
        });


        item4.animate().setDuration(300L).x(tileX - (cellSize / 3)).scaleX(0.5f).scaleY(0.5f).setListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                board.removeView(item4);
            }
        });

        // The clip and the sparkle start alongside the 300 ms slide rather than after it, because
        // both calls return at once.
        addLightningClip(tile);

        playSparkle(tile);

    }

    /**
     * The vertical counterpart of playFourItemRow. Copies two and one cells below and one and two
     * cells above slide along y only onto the tile, followed by the lightning clip and the
     * sparkle.
     */
    public final void playVerticalMerge(Tile tile) {
        addCircleFlash(tile, 3);

        final int tileX = tile.pixelX;
        final int tileY = tile.pixelY;
        final ImageView item1 = new ImageView(activity);
        item1.setImageResource(tile.image);

        item1.setX(tileX - (cellSize / 3));
        // A larger y is lower on screen, so item1 starts two cells below the tile.
        item1.setY(tileY + (cellSize * 2) - (cellSize / 3));

        item1.setLayoutParams(new ViewGroup.LayoutParams(cellSize * 5 / 3, cellSize * 5 / 3));
        board.addView(item1);


        final ImageView item2 = new ImageView(activity);
        item2.setImageResource(tile.image);

        item2.setX(tileX - (cellSize / 3));
        item2.setY(tileY + cellSize - (cellSize / 3));

        item2.setLayoutParams(new ViewGroup.LayoutParams(cellSize * 5 / 3, cellSize * 5 / 3));
        board.addView(item2);


        final ImageView item3 = new ImageView(activity);
        item3.setImageResource(tile.image);

        item3.setX(tileX - (cellSize / 3));
        item3.setY(tileY - cellSize - (cellSize / 3));

        item3.setLayoutParams(new ViewGroup.LayoutParams(cellSize * 5 / 3, cellSize * 5 / 3));
        board.addView(item3);


        final ImageView item4 = new ImageView(activity);
        item4.setImageResource(tile.image);

        item4.setX(tileX - (cellSize / 3));
        item4.setY(tileY - (cellSize * 2) - (cellSize / 3));

        item4.setLayoutParams(new ViewGroup.LayoutParams(cellSize * 5 / 3, cellSize * 5 / 3));
        board.addView(item4);

        item1.animate().setDuration(300L).y(tileY - (cellSize / 3)).scaleX(0.5f).scaleY(0.5f).setListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                board.removeView(item1);
            }
        });

        item2.animate().setDuration(300L).y(tileY - (cellSize / 3)).scaleX(0.5f).scaleY(0.5f).setListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                board.removeView(item2);
            }
        });

        item3.animate().setDuration(300L).y(tileY - (cellSize / 3)).scaleX(0.5f).scaleY(0.5f).setListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                board.removeView(item3);
            }
        });


        item4.animate().setDuration(300L).y(tileY - (cellSize / 3)).scaleX(0.5f).scaleY(0.5f).setListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                board.removeView(item4);
            }
        });

        addLightningClip(tile);

        playSparkle(tile);

    }

    /**
     * rowPosition picks the two horizontal copies. 'L' places them one and two cells right, 'C' one
     * right and one left, and any other value one and two cells left. armVariant picks
     * the two vertical copies. 1 places them one and two cells above, 2 one above and one below,
     * and any other value one and two cells below. No copy is ever placed on the tile's own cell.
     */
    public final void playDirectionalMerge(Tile tile, char rowPosition, int armVariant) {
        // Copies one and two slide along x and copies three and four along y, all onto the tile's
        // centred position. The effect ends with playSparkle and adds no lightning clip.
        addCircleFlash(tile, 3);

        final int tileX = tile.pixelX;
        final int tileY = tile.pixelY;
        final ImageView item1 = new ImageView(activity);
        item1.setImageResource(tile.image);

        if (rowPosition == 'L') {
            item1.setX(tileX + cellSize - (cellSize / 3));
            item1.setY(tileY - (cellSize / 3));

        } else if (rowPosition == 'C') {
            item1.setX(tileX + cellSize - (cellSize / 3));
            item1.setY(tileY - (cellSize / 3));

        } else {
            item1.setX(tileX - cellSize - (cellSize / 3));
            item1.setY(tileY - (cellSize / 3));

        }

        item1.setLayoutParams(new ViewGroup.LayoutParams(cellSize * 5 / 3, cellSize * 5 / 3));
        board.addView(item1);


        final ImageView item2 = new ImageView(activity);
        item2.setImageResource(tile.image);

        if (rowPosition == 'L') {
            item2.setX((cellSize * 2) + tileX - (cellSize / 3));
            item2.setY(tileY - (cellSize / 3));

        } else if (rowPosition == 'C') {
            item2.setX(tileX - cellSize - (cellSize / 3));
            item2.setY(tileY - (cellSize / 3));

        } else {
            item2.setX(tileX - (cellSize * 2) - (cellSize / 3));
            item2.setY(tileY - (cellSize / 3));

        }

        item2.setLayoutParams(new ViewGroup.LayoutParams(cellSize * 5 / 3, cellSize * 5 / 3));
        board.addView(item2);


        final ImageView item3 = new ImageView(activity);
        item3.setImageResource(tile.image);

        if (armVariant == 1) {
            item3.setX(tileX - (cellSize / 3));
            item3.setY(tileY - cellSize - (cellSize / 3));

        } else if (armVariant == 2) {
            item3.setX(tileX - (cellSize / 3));
            item3.setY(tileY - cellSize - (cellSize / 3));

        } else {
            item3.setX(tileX - (cellSize / 3));
            item3.setY(tileY + cellSize - (cellSize / 3));

        }

        item3.setLayoutParams(new ViewGroup.LayoutParams(cellSize * 5 / 3, cellSize * 5 / 3));
        board.addView(item3);


        final ImageView item4 = new ImageView(activity);
        item4.setImageResource(tile.image);

        if (armVariant == 1) {
            item4.setX(tileX - (cellSize / 3));
            item4.setY(tileY - (cellSize * 2) - (cellSize / 3));

        } else if (armVariant == 2) {
            item4.setX(tileX - (cellSize / 3));
            item4.setY(tileY + cellSize - (cellSize / 3));

        } else {
            item4.setX(tileX - (cellSize / 3));
            item4.setY((cellSize * 2) + tileY - (cellSize / 3));

        }

        item4.setLayoutParams(new ViewGroup.LayoutParams(cellSize * 5 / 3, cellSize * 5 / 3));
        board.addView(item4);

        // The horizontal copies already share the tile's y, so only x needs to move, just as only
        // y moves for the vertical copies below.
        item1.animate().setDuration(300L).x(tileX - (cellSize / 3)).scaleX(0.5f).scaleY(0.5f).setListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                board.removeView(item1);
            }
        });

        item2.animate().setDuration(300L).x(tileX - (cellSize / 3)).scaleX(0.5f).scaleY(0.5f).setListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                board.removeView(item2);
            }
        });

        item3.animate().setDuration(300L).y(tileY - (cellSize / 3)).scaleX(0.5f).scaleY(0.5f).setListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                board.removeView(item3);
            }
        });


        item4.animate().setDuration(300L).y(tileY - (cellSize / 3)).scaleX(0.5f).scaleY(0.5f).setListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                board.removeView(item4);
            }
        });


        playSparkle(tile);

    }

    /**
     * Three copies, one below and one and two above, slide vertically onto the tile, then
     * playSparkle runs.
     */
    public final void playVerticalMergeUp(Tile tile) {
        addCircleFlash(tile, 3);

        final int tileX = tile.pixelX;
        final int tileY = tile.pixelY;
        final ImageView item1 = new ImageView(activity);
        item1.setImageResource(tile.image);

        item1.setX(tileX - (cellSize / 3));
        item1.setY(tileY + cellSize - (cellSize / 3));

        item1.setLayoutParams(new ViewGroup.LayoutParams(cellSize * 5 / 3, cellSize * 5 / 3));
        board.addView(item1);


        final ImageView item2 = new ImageView(activity);
        item2.setImageResource(tile.image);

        item2.setX(tileX - (cellSize / 3));
        item2.setY(tileY - cellSize - (cellSize / 3));

        item2.setLayoutParams(new ViewGroup.LayoutParams(cellSize * 5 / 3, cellSize * 5 / 3));
        board.addView(item2);


        final ImageView item3 = new ImageView(activity);
        item3.setImageResource(tile.image);

        item3.setX(tileX - (cellSize / 3));
        item3.setY(tileY - (cellSize * 2) - (cellSize / 3));

        item3.setLayoutParams(new ViewGroup.LayoutParams(cellSize * 5 / 3, cellSize * 5 / 3));
        board.addView(item3);


        item1.animate().setDuration(300L).y(tileY - (cellSize / 3)).scaleX(0.5f).scaleY(0.5f).setListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                board.removeView(item1);
            }
        });

        item2.animate().setDuration(300L).y(tileY - (cellSize / 3)).scaleX(0.5f).scaleY(0.5f).setListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                board.removeView(item2);
            }
        });

        item3.animate().setDuration(300L).y(tileY - (cellSize / 3)).scaleX(0.5f).scaleY(0.5f).setListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                board.removeView(item3);
            }
        });


        playSparkle(tile);

    }

    /**
     * Three copies, two and one below and one above, slide vertically onto the tile, then
     * playSparkle runs.
     */
    public final void playVerticalMergeDown(Tile tile) {
        addCircleFlash(tile, 3);

        final int tileX = tile.pixelX;
        final int tileY = tile.pixelY;
        final ImageView item1 = new ImageView(activity);
        item1.setImageResource(tile.image);

        item1.setX(tileX - (cellSize / 3));
        item1.setY(tileY + (cellSize * 2) - (cellSize / 3));

        item1.setLayoutParams(new ViewGroup.LayoutParams(cellSize * 5 / 3, cellSize * 5 / 3));
        board.addView(item1);


        final ImageView item2 = new ImageView(activity);
        item2.setImageResource(tile.image);

        item2.setX(tileX - (cellSize / 3));
        item2.setY(tileY + cellSize - (cellSize / 3));

        item2.setLayoutParams(new ViewGroup.LayoutParams(cellSize * 5 / 3, cellSize * 5 / 3));
        board.addView(item2);


        final ImageView item3 = new ImageView(activity);
        item3.setImageResource(tile.image);

        item3.setX(tileX - (cellSize / 3));
        item3.setY(tileY - cellSize - (cellSize / 3));

        item3.setLayoutParams(new ViewGroup.LayoutParams(cellSize * 5 / 3, cellSize * 5 / 3));
        board.addView(item3);


        item1.animate().setDuration(300L).y(tileY - (cellSize / 3)).scaleX(0.5f).scaleY(0.5f).setListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                board.removeView(item1);
            }
        });

        item2.animate().setDuration(300L).y(tileY - (cellSize / 3)).scaleX(0.5f).scaleY(0.5f).setListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                board.removeView(item2);
            }
        });

        item3.animate().setDuration(300L).y(tileY - (cellSize / 3)).scaleX(0.5f).scaleY(0.5f).setListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                board.removeView(item3);
            }
        });


        playSparkle(tile);

    }

    /**
     * Hides the tile view and hands a bitmap of it to a ConfettiAnimator, together with its
     * visible bounds in overlay coordinates grown by the overlay's padding. gridSize is passed
     * through unchanged.
     */
    public final void captureAndFly(ImageView tileView, final int gridSize) {
        // Index 0 and 1 are used below as the horizontal and vertical margins added around the
        // capture bounds.
        final int[] paddingPx = overlay.paddingPx;

        final Rect rect = new Rect();
        // Fills rect with the visible part of the tile view only, so a partly clipped tile yields
        // a smaller rect.
        tileView.getGlobalVisibleRect(rect);

        // Makes relative to overlay view's coordinate system.
        int[] overlayRootLoc = new int[2];
        overlay.getLocationOnScreen(overlayRootLoc);
        rect.offset(-overlayRootLoc[0], -overlayRootLoc[1]);

        int dx = -paddingPx[0];
        int dy = -paddingPx[1];
        // Negative inset values enlarge the rect, so it grows by paddingPx on each side. For
        // example, a padding of 10 turns a 100-pixel-wide rect into 120.
        rect.inset(dx, dy);

        // Playing hide animation.
        tileView.animate()
                .setDuration(300L >> 1)
                .scaleX(0)
                .scaleY(0)
                .alpha(0)
                .start();

        Bitmap bitmap = null;

        Drawable drawable = tileView.getDrawable();
        // With no drawable, or one that is not a BitmapDrawable, the whole view is rendered into a
        // new ARGB_8888 bitmap of its current size. A BitmapDrawable's own bitmap is used directly
        // instead.
        if (drawable == null || !(drawable instanceof BitmapDrawable)) {
            tileView.clearFocus();
            int bitmapW = tileView.getWidth();
            int bitmapH = tileView.getHeight();

            // The null check shows this call can return no bitmap, and drawing is then skipped.
            bitmap = GraphicsUtils.createBitmapSafe(bitmapW, bitmapH, Bitmap.Config.ARGB_8888, 1);
            if (bitmap != null) {
                Canvas canvas = GraphicsUtils.canvas;
                // GraphicsUtils.canvas is a single shared object, so drawing locks it. The bitmap
                // is detached afterwards so the canvas keeps no reference to it between uses.
                synchronized (canvas) {
                    canvas.setBitmap(bitmap);
                    tileView.draw(canvas);
                    canvas.setBitmap(null);
                }
            }
        } else {
            bitmap = ((BitmapDrawable) drawable).getBitmap();
        }

        // Built only after rect is final and the bitmap is chosen, since both are handed to the
        // animator here.
        ConfettiAnimator animator = new ConfettiAnimator(overlay, bitmap, rect, gridSize);
        animator.addListener(new ParticleAnimatorListener(overlay));
        // Runs for 1024 ms. It is added to the overlay's animator list before it starts.
        animator.setDuration(1024L);
        overlay.animators.add(animator);
        animator.start();
    }

    /** A destroyed cookie plays no effect of its own. */
    public static void destroyCookie(Tile tile) {
    }


    /**
     * The second stage of the score pop. When the pop-in ends, it moves the view to half a cell
     * above the tile's top while fading it over 1500 ms.
     */
    private class FadeOutListenerHolder extends AnimatorListenerAdapter implements Animator.AnimatorListener {
        private final ImageView view;
        /**
         * The tile's top y, captured when the listener is created, so the end position does not
         * depend on where the pop-in left the view.
         */
        private final int tileY;

        public FadeOutListenerHolder(final ImageView view, final int tileY) {
            this.view = view;
            this.tileY = tileY;
        }

        @Override
        public void onAnimationEnd(Animator animation) {
            // Replacing the listener with ViewRemoveListener is required. The view's animator is
            // shared, so keeping this listener would restart the drift every time it ended.
            view.animate().setDuration(1500L)
                    .y(tileY - (cellSize / 2)).alpha(0).setListener(new ViewRemoveListener(this));
        }
    }

    /**
     * The final stage of the score pop. It removes from the board the view held by the
     * FadeOutListenerHolder it was created from.
     */
    private class ViewRemoveListener extends AnimatorListenerAdapter {
        private final FadeOutListenerHolder fadeOutListener;

        public ViewRemoveListener(FadeOutListenerHolder fadeOutListenerHolder) {
            this.fadeOutListener = fadeOutListenerHolder;
        }

        @Override
        public void onAnimationEnd(Animator animation) {
            // Reads the view through the holder instead of keeping its own reference, so both
            // stages act on one view.
            board.removeView(fadeOutListener.view);
        }
    }

}
