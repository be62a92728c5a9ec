package ads;

/** Stands in for the mobile-ads library's show error (readable names, puzzle). */
public class AdFailure {
}
