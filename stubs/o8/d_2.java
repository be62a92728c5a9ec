package o8;

/** Stands in for the remote-config client in the Shoe screen's map (same answers as l8.f_2). */
public class d_2 extends l8.f_2 {
    public static d_2 b() {
        return new d_2();
    }
}
