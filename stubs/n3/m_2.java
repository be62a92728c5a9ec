package n3;

/** Stands in for the mobile-ads library's reward listener: f() is called when a reward is earned. */
public interface m_2 {
    void f();
}
