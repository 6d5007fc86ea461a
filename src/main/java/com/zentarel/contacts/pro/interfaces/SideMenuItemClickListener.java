package d.h.a;

/**
 * Click callback that a side-menu row's binding hands its item to.
 */
public interface a {
    void a(Object obj);
}
