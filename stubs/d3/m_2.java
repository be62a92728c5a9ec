package d3;

/** Stands in for the mobile-ads library's reward listener in the Shoe screen's map. */
public interface m_2 {
    void b();
}
