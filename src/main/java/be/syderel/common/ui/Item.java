package be.syderel.common.ui;

/**
 * This interface provides a {@link be.syderel.common.ui.Item#getLabel() label}, i.e. a {@link java.lang.String
 * String}, representing the item.
 */
public interface Item {
  /**
   * Returns a {@link java.lang.String String} representing this item.
   * 
   * @return The label representing this item.
   */
  public String getLabel();
}
