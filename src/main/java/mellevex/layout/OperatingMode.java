package mellevex.layout;

/**
 * Whether a layout is shown or edited.
 */
public enum OperatingMode {
  VIEWING, EDITING
}
