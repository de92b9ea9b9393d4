package app.view.ids.core;

/**
 * The generated styleable table (R.styleable) under the name PasswordEditText reads it by.
 */
public final class Styleable extends com.taltator.goyo.vts.R.styleable {
}
