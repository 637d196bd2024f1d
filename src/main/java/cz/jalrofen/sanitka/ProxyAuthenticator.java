/*
 * Answers only proxy authentication requests, using the http.proxyUser and http.proxyPassword
 * system properties. It returns null, so no credentials are supplied, when either property is
 * unset or the request is not for a proxy.
 */
package cz.jalrofen.sanitka;

import java.net.Authenticator;
import java.net.PasswordAuthentication;

final class ProxyAuthenticator extends Authenticator
{
  @Override
  protected final PasswordAuthentication getPasswordAuthentication()
  {
    if (getRequestorType() == Authenticator.RequestorType.PROXY)
    {
      String s, s1;
      
      s = System.getProperty("http.proxyUser");
      s1 = System.getProperty("http.proxyPassword");
      if ((s != null) && (s1 != null))
        return new PasswordAuthentication(s, s1.toCharArray());
    }
    // Not a proxy request or no proxy credentials set
    return null;
  }
  
}
