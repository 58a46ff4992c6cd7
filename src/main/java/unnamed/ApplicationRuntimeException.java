package unnamed;

/**
 * Eine nicht überprüfte Ausnahme (Unchecked Exception) der Anwendung.
 */
public class ApplicationRuntimeException extends RuntimeException
{
  /**
   * Der Standardkonstruktor.
   */
  public ApplicationRuntimeException()
  {
    // Unchecked, so it needs no throws clause. All four constructors pass their arguments straight
    // to RuntimeException.
    super();
  }

  /**
   * Der Konstruktor, der Nachricht und Ursache als Parameter erhält.
   * 
   * @param message
   *          Die Nachricht dieser Ausnahme.
   * @param cause
   *          Die Ursache dieser Ausnahme.
   */
  public ApplicationRuntimeException(String message, Throwable cause)
  {
    super(message, cause);
  }

  /**
   * Der Konstruktor, der nur Nachricht als Parameter erhält.
   * 
   * @param message
   *          Die Nachricht dieser Ausnahme.
   */
  public ApplicationRuntimeException(String message)
  {
    super(message);
  }

  /**
   * Der Konstruktor, der nur die Ursache der Ausnahme als Parameter erhält.
   * 
   * @param cause
   *          Die Ursache der Ausnahme.
   */
  public ApplicationRuntimeException(Throwable cause)
  {
    super(cause);
  }

}
