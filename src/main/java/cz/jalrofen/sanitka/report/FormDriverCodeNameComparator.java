/*
 * Orders driver codes by the names AppContext.codeNames maps them to, using Czech collation from
 * StringUtils.compareCzech; the codes themselves are not compared.
 */
package cz.jalrofen.sanitka.report;

import cz.jalrofen.lib.j.StringUtils;
import cz.jalrofen.sanitka.AppContext;

import java.util.Comparator;

final class FormDriverCodeNameComparator implements Comparator {
   FormDriverCodeNameComparator(FormContext context) {
   }

   @Override
   public final int compare(Object first, Object second) {
      return StringUtils.compareCzech(AppContext.codeNames.getProperty((String)first), AppContext.codeNames.getProperty((String)second));
   }
}
