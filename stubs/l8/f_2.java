package l8;

/**
 * Stands in for the remote-config client: answers each key with the value the app can use
 * (AD_CAN_SHOW_SECS and AD_AFTER_MOVES as integer text, any other key empty).
 */
public class f_2 {
    private static final f_2 INSTANCE = new f_2();

    public static f_2 b() {
        return INSTANCE;
    }

    public String c(String key) {
        switch (key) {
            case "AD_CAN_SHOW_SECS":
                return "60";
            case "AD_AFTER_MOVES":
                return "13";
            default:
                return "";
        }
    }
}
