package d3;

/** Stands in for the mobile-ads library's load error in the Shoe screen's map. */
public class j_2 {
}
