package unnamed;

import javax.swing.JFrame;

/**
 * Ein einfacher Halter für ein {@link JFrame}.
 */
public final class FrameHolder
{

  /** Das gehaltene Frame. */
  public JFrame frame;

  
  /**
   * Initialisiert einen neuen {@code FrameHolder} mit dem gegebenen {@link JFrame}.
   *
   * @param frameArg das zu haltende Frame
   */
  public FrameHolder(JFrame frameArg)
  {
    // The field is public and not final, so holders of this object can replace the frame after
    // construction.
    frame = frameArg;
  }

}
