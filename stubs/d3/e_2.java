package d3;

import android.os.Bundle;

/** Stands in for the mobile-ads library's ad request in the Shoe screen's map. */
public class e_2 extends n3.e {
    public e_2(a_2 builder) {
        super(builder);
    }

    /** The request's builder; a(extras) adds network extras, which the stand-in ignores. */
    public static class a_2 extends n3.e.a_2 {
        public void a(Bundle extras) {
        }
    }
}
