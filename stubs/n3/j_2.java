package n3;

/** Stands in for the mobile-ads library's load error (the stand-in's loads never fail). */
public class j_2 {
}
