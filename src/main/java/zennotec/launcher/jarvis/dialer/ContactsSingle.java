package zennotec.launcher.jarvis.dialer;

/**
 * One contact of the dialer's lists.
 */
public class ContactsSingle {
}
