package initialization;

/** Stands in for the mobile-ads library's initialisation listener. */
public interface InitializationListener {
    void onInitialized();
}
