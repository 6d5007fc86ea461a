package androidx.databinding;

/**
 * As the data-binding compiler generates it for an app without binding adapters of its own.
 */
public interface DataBindingComponent {
}
