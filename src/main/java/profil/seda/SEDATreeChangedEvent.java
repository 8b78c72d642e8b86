package profil.seda;

/**
 * Object for notifying that a tree element of the profile was added, removed or moved up. As a
 * structure change, it also rebuilds the form.
 */
public class SEDATreeChangedEvent extends SEDAChangedEvent {
  private int position;
  private int action;

  /**
   * Fired by SEDA.fireSEDATreeChanged: the source is the element concerned, seda the one whose
   * form fired it, position the 1-based index of the element in it, action 1 add, 2 remove, 3
   * move up.
   */
  public SEDATreeChangedEvent(Object source, SEDA seda, int position, int action) {
    super(source, seda);
    this.position = position;
    this.action = action;
  }

  public int getPosition() {
    return position;
  }

  public int getAction() {
    return action;
  }
}
