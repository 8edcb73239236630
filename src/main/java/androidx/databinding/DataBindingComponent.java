package androidx.databinding;

/**
 * The binding component the data-binding compiler writes, with a getter per binding adapter
 * class that has instance methods. This app's bindings use none, so it is empty.
 */
public interface DataBindingComponent {
}
