package toolbar

/** The title bar of a screen that has one. */
class ToolbarConfig(val title: CharSequence)
