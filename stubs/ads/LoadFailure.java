package ads;

/** Stands in for the mobile-ads library's load error (readable names, puzzle; the stand-in's loads never fail). */
public class LoadFailure {
}
