package lensflare;

/**
 * One piece of a lens flare.
 */
public class FlarePiece
{
  public final String texture;
  /** Place on the line from the screen's centre (0) to the light's point on the screen (1). */
  public final float position;
  /** Size in units in which the screen is 2 high. */
  public final float size;
  /** Opacity is strength x (1 - the light's distance from the centre), kept within 0 to 1. */
  public final float strength;

  public FlarePiece(String texture, float position, float size, float strength)
  {
    this.texture = texture;
    this.position = position;
    this.size = size;
    this.strength = strength;
  }
}
