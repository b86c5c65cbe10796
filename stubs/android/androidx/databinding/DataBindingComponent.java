// Stand-in for androidx.databinding.DataBindingComponent (data-binding runtime, not served on Maven Central).
package androidx.databinding;

/** Holds the binding adapters of a layout; the app's bindings pass null for the default one. */
public interface DataBindingComponent {
}
