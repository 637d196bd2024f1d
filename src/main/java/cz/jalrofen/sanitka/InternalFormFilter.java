/*
 * Accepts names like Internal001.fe: Internal, three digits, any one character, then fe; the
 * directory is ignored.
 */
package cz.jalrofen.sanitka;

import java.io.File;
import java.io.FilenameFilter;
import java.util.regex.Pattern;

final class InternalFormFilter implements FilenameFilter
{
  InternalFormFilter(StartupHandler startuphandler)
  {
  }
  
  @Override
  public final boolean accept(File file, String s)
  {
    return Pattern.matches("Internal\\d\\d\\d.fe", s);
  }
}
