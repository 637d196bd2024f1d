/*
 * Holds one report as an ItemTree whose root's children are the report's elements, and moves that
 * tree between disk and memory. Both load methods first call save(), which writes the current tree
 * if it is modified, can repack it as a one-entry zip, and then releases it, so every load closes
 * the previous document. storageMode records whether the last load came from a zip, and save()
 * uses it when the root carries no compression item. The static set*Property helpers create or
 * update TypedValue items on a node and mark it modified, and the create* factories use them to
 * build Sheet, Label, Line, Rectangle and Text field nodes with default properties. New nodes get
 * sibling-unique names when insertElement or addElement attaches them.
 */
package cz.jalrofen.document;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.nio.ByteBuffer;
import java.util.Calendar;
import java.util.Date;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipOutputStream;

import cz.jalrofen.lib.TypedValue;
import cz.jalrofen.lib.j.StringUtils;
import org.eclipse.swt.graphics.ImageData;
import org.eclipse.swt.graphics.FontData;

/**
 * One instance holds at most one loaded tree at a time; root is null before the first load and
 * after each save().
 */
public final class ReportDocument
{
  /**
   * Target of every write in save(); loadFromFile sets it, loadFromResource does not, and save()
   * leaves it in place after releasing the tree.
   */
  public String path;
  /**
   * Null until a load succeeds; hasRoot(), getPath() and getElementCount() test it, while most
   * other instance methods dereference it directly.
   */
  public ItemTree root = null;
  /**
   * 1 after a zip was read, 0 otherwise; save() packs its output only when this is 1, and a root
   * 'compression' item overrides it just before that check.
   */
  private int storageMode = 0;

  /**
   * Returns a new document with the same path (empty when this one has no root) and a root made by
   * root.copy(false), then copies each top-level child with copy(true) and points its parent at
   * the new root. The loop runs one pass with pass equal to 0, so the first operand of the
   * condition is true and every child is taken without checking its type. Throws
   * NullPointerException when root is null.
   */
  public final ReportDocument copy(int activate)
  {
    ReportDocument copy;
    (copy = new ReportDocument()).setPath(getPath());
    copy.root = this.root.copy(false);
    for (int pass = 0; pass <= 0; pass++) {
      for (int i = 0; i < this.root.children.size(); i++) {
        ItemTree elm = (ItemTree)this.root.children.get(i);
        if ((pass <= 0) || (TypedValue.getNumberOr(elm.getItem("type"), 1) == 1))
        {
          ItemTree sub = elm.copy(true);
          sub.parent = copy.root;
          copy.root.children.add(sub);
        }
      }
    }
    return copy;
  }

  /**
   * Returns the empty string while no tree is loaded, so a document closed by save() reports no
   * path even though the field still holds it.
   */
  public final String getPath()
  {
    String str = "";
    if (hasRoot()) {
      str = this.path;
    }
    return str;
  }

  public final void setPath(String aPath)
  {
    this.path = aPath;
  }

  /**
   * Only an existing regular file whose path ends in '.fe' is shortened: the directory part is
   * dropped along with the suffix, so 'reports/q.fe' gives 'q'. Any other path, including one
   * naming a missing file, comes back unchanged, and so does any input that makes File throw.
   */
  public static String stripExtension(String path)
  {
    try
    {
      File f = new File(path);
      if ((f.isFile()) && (path.endsWith(".fe")))
      {
        String name = f.getName();
        if (name.endsWith(".fe")) {
          name = name.substring(0, name.length() - 3);
        }
        return name;
      }
      else
      {
        return path;
      }
    }
    catch (Exception ignored)
    {
    }
    return path;
  }

  // The file is either a zip holding a single .fe entry or a plain .fe file.
  public final void loadFromFile(String fileName)
  {
    // Writes out and releases the current document first, so its unsaved changes reach the old
    // path before the path is replaced.
    save();
    setPath(fileName);
    try
    {
      // ZipFile throws for a file that is not a zip archive, which sends control to the plain-file
      // branch in the catch block.
      ZipFile zipFile = new ZipFile(this.path);
      Enumeration<? extends ZipEntry> entries = zipFile.entries();
      ZipEntry entry = entries.nextElement();
      ZipEntry packedEntry = null;
      // Only an archive with exactly one non-directory entry qualifies; otherwise packedEntry
      // stays null, the next line throws NullPointerException, and the file is read as plain data
      // instead.
      if ((!entry.isDirectory()) && (zipFile.size() == 1)) {
        packedEntry = entry;
      }
      // A sole entry whose name does not end in '.fe' is rejected the same way: the null makes
      // getSize() throw.
      if (!packedEntry.getName().endsWith(".fe")) {
        packedEntry = null;
      }
      // The buffer is sized from the entry's declared size so the whole entry lands in one array.
      byte[] data = new byte[(int)packedEntry.getSize()];
      InputStream is = zipFile.getInputStream(packedEntry);
      int offset = 0;
      int read = 1;
      // Loops because a single read may return fewer bytes than asked; it stops once the array is
      // full or a call returns zero or less.
      while ((offset < data.length) && (read > 0)) {
        offset += (read = is.read(data, offset, data.length - offset));
      }
      zipFile.close();
      // Remembers the zip origin so a later save() repacks the file when the tree has no
      // 'compression' item.
      this.storageMode = 1;
      ByteBuffer buffer = ByteBuffer.wrap(data);
      this.root = new ItemTree();
      // A nonzero result from readBuffer leads to save(), which writes the tree if it is marked
      // modified and then releases it, leaving root null.
      if (this.root.readBuffer(buffer, true) != 0) {
        save();
      }
    }
    catch (Exception e)
    {
      // Any failure in the zip branch lands here, and the file is read directly as unpacked data,
      // with the same nonzero handling.
      this.storageMode = 0;
      this.root = new ItemTree();
      if (this.root.readFile(this.path, true) != 0) {
        save();
      }
    }
  }

  // Tries the resource as a zipped file first, then reads it as a plain stream.
  public final void loadFromResource(String path)
  {
    save();
    InputStream is = null;
    try
    {
      // The resource is found through the system class loader; a missing resource gives a null URL
      // and a NullPointerException, and a URL that File cannot represent, such as one inside a
      // jar, makes the constructor throw, so both cases fall through to the stream read below.
      URL url = ClassLoader.getSystemClassLoader().getResource(path);
      ZipFile zipFile = new ZipFile(new File(url.toURI()));
      Enumeration<? extends ZipEntry> entries = zipFile.entries();
      ZipEntry entry = entries.nextElement();
      ZipEntry packedEntry = null;
      if ((!entry.isDirectory()) && (zipFile.size() == 1)) {
        packedEntry = entry;
      }
      if (!packedEntry.getName().endsWith(".fe")) {
        packedEntry = null;
      }
      byte[] data = new byte[(int)packedEntry.getSize()];
      is = zipFile.getInputStream(packedEntry);
      int offset = 0;
      int read = 1;
      while ((offset < data.length) && (read > 0)) {
        offset += (read = is.read(data, offset, data.length - offset));
      }
      zipFile.close();
      this.storageMode = 1;
      ByteBuffer buffer = ByteBuffer.wrap(data);
      this.root = new ItemTree();
      if (this.root.readBuffer(buffer, true) != 0) {
        save();
      }
      // Returning here skips the stream fallback; the finally block still closes the entry stream.
      return;
    }
    catch (Exception e)
    {
      // storageMode returns to 0, so a later save() writes unpacked unless the root's
      // 'compression' item says otherwise.
      this.storageMode = 0;
    }
    finally
    {
      if (is != null) {
        try {
          is.close();
        } catch (Exception ignored) {
        }
      }
    }
    InputStream resourceStream = null;
    try
    {
      // Reads the stream in 64 KiB chunks into a growing ByteArrayOutputStream, so a resource of
      // any size is taken whole before parsing.
      byte[] data = new byte[65536];
      ByteArrayOutputStream bos = new ByteArrayOutputStream();
      resourceStream = ClassLoader.getSystemClassLoader().getResourceAsStream(path);
      int read;
      while ((read = resourceStream.read(data)) > 0) {
        bos.write(data, 0, read);
      }
      ByteBuffer buffer2 = ByteBuffer.wrap(bos.toByteArray());
      this.root = new ItemTree();
      if (this.root.readBuffer(buffer2, true) != 0) {
        save();
      }
    }
    catch (Exception e)
    {
      // Failures here are swallowed; a missing resource yields a null stream whose read throws
      // before a tree is created, so root stays null as save() left it.
      this.storageMode = 0;
    }
    finally
    {
      if (resourceStream != null) {
        try {
          resourceStream.close();
        } catch (Exception ignored) {
        }
      }
    }
  }

  // Writes the document if it was modified (zipped when "compression" is 1), then releases it.
  private void save()
  {
    // Nothing is written for an unloaded or unmodified tree, but the release at the end of the
    // method runs in every case.
    if ((hasRoot()) && (this.root.isModified()) && (this.root != null))
    {
      // Stamps the current time into the root's 'changed' item and calls hide(false) on it before
      // the tree is written.
      setDateProperty(this.root, "changed", Calendar.getInstance().getTime());
      this.root.getItem("changed").hide(false);
      // The tree is always written unpacked first; packing, when chosen, reads this file back from
      // disk.
      this.root.writeFile(this.path, false);
      this.root.setModified(false, true);
      try
      {
        // A root 'compression' item overrides the mode remembered from loading; when the item is
        // missing, reading intValue throws NullPointerException, which is caught, so the loaded
        // mode stays.
        this.storageMode = this.root.getItem("compression").intValue;
      }
      catch (Exception ignored) {}
      if (this.storageMode == 1) {
        try
        {
          File file = new File(this.path);

          // Loads the just-written plain file into memory, with the buffer sized by the file's
          // length.
          InputStream is = new FileInputStream(file);
          byte[] data = new byte[(int)file.length()];
          is.read(data);
          is.close();
          System.gc();
          // The zip is built in a sibling '.tmp' file; any stale one is deleted first, and the
          // FileNotFoundException deleteFile throws when none exists is ignored.
          String tmpName = this.path + ".tmp";
          try {
            deleteFile(tmpName);
          } catch (Exception ignored) {
          }
          FileOutputStream os = new FileOutputStream(tmpName);

          ZipOutputStream zos = new ZipOutputStream(os);
          // The single entry is named 'data.fe', which passes the one-entry '.fe' checks in both
          // load methods.
          ZipEntry ze = new ZipEntry("data.fe");
          ze.setSize(data.length);
          zos.putNextEntry(ze);
          zos.write(data, 0, data.length);
          zos.closeEntry();
          try {
            zos.close();
          } catch (Exception ignored) {
          }
          try {
            os.close();
          } catch (Exception ignored) {
          }
          System.gc();
          try {
            // Only after the zip streams are closed is the original deleted and the temporary file
            // renamed over it.
            deleteFile(this.path);
          } catch (Exception ignored) {
          }
          File tmp = new File(tmpName);
          tmp.renameTo(file);
        } catch (Exception ignored) {
        }
      }
    }
    // Release happens whether or not anything was written, so save() also acts as a close: root
    // becomes null and storageMode resets to 0.
    if (this.root != null) {
      this.root.releaseItems();
    }
    this.root = null;
    this.storageMode = 0;
    System.gc();
  }

  public final boolean hasRoot()
  {
    return this.root != null;
  }

  /**
   * Clears the modified state through setModified(false, true) without writing anything; save()
   * writes only when root.isModified() is true.
   */
  public final void flushRoot()
  {
    this.root.setModified(false, true);
  }

  /**
   * Index 1 maps to the first child; 0, negative values or values past the count make the list
   * throw.
   */
  public final ItemTree getElement(int oneBasedIndex)
  {
    return (ItemTree)this.root.children.get(oneBasedIndex - 1);
  }

  /**
   * Throws FileNotFoundException only when nothing exists at the path; the boolean from delete()
   * is dropped, so a delete that does not succeed returns normally.
   */
  public static void deleteFile(String fileName)
    throws FileNotFoundException
  {
    File toDelete;
    if ((toDelete = new File(fileName)).exists()) {
      toDelete.delete();
    } else {
      throw new FileNotFoundException();
    }
  }

  /**
   * Counts only the root's direct children, and gives 0 with no tree loaded.
   */
  public final int getElementCount()
  {
    if (this.root == null) {
      return 0;
    }
    return this.root.children.size();
  }

  /**
   * Creates the item when absent; on an existing item it stores the integer and resets the type to
   * 3 unless it is 5 or 6, the types this file gives to colour and combo-text items, so those keep
   * their kind across updates. Marks the node modified in both cases.
   */
  public static void setIntProperty(ItemTree elm, String name, int value)
  {
    TypedValue item;
    if ((item = elm.getItem(name)) == null) {
      elm.putItem(name, new TypedValue(name, value));
    } else {
      item.intValue = value;
      if ((item.type != 6) && (item.type != 5)) {
        item.type = 3;
      }
    }
    elm.modified = true;
  }

  /**
   * Updating an existing item clamps the value to its MAXVAL attribute, while a newly created item
   * is stored unclamped; either way the node is marked modified.
   */
  public static void setDoubleProperty(ItemTree elm, String name, double value)
  {
    TypedValue item;
    if ((item = elm.getItem(name)) == null) {
      elm.putItem(name, new TypedValue(name, value));
    } else {
      int ix1;
      String attr = "MAXVAL";
      String v = "";
      TypedValue current = item;
      if (current.attributes != null)
      {
        // Attributes are parsed as backtick-prefixed KEY=value entries whose value runs to the
        // next backtick or the end of the string. With attributes '`MAXVAL=2`', v is first '2`'
        // and then '2'.
        if ((ix1 = current.attributes.indexOf("`" + attr + "=")) >= 0)
        {
          int ix2 = 0;

          v = current.attributes.substring
              (ix1 + ("`" + attr + "=").length());
          // ix2 > 0 excludes an empty value; then v keeps its leading backtick, parseDouble fails
          // and the large default cap applies.
          if ((ix2 = v.indexOf("`")) > 0) {
            v = v.substring(0, ix2);
          }
        }
      }
      if (v.length() > 0)
      {
        double max = 9999999999.0D;
        try {
          max = Double.parseDouble(v);
        } catch (Exception ignored) {
        }
        // Only an upper bound is enforced: with MAXVAL 2, a value of 3.5 is stored as 2.0, while
        // -1 stays -1.
        if (value > max) {
          value = max;
        }
      }
      item.doubleValue = value;
      // Type 7, which this file gives to positions, sizes and widths, is kept; any other type
      // becomes 4.
      if (item.type != 7) {
        item.type = 4;
      }
    }
    elm.modified = true;
  }

  /**
   * An existing item is forced to type 1 whatever type it held before.
   */
  public static void setDateProperty(ItemTree elm, String name, Date value)
  {
    TypedValue item;
    if ((item = elm.getItem(name)) == null) {
      elm.putItem(name, new TypedValue(name, value));
    } else {
      item.dateValue = value;
      item.type = 1;
    }
    elm.modified = true;
  }

  /**
   * Only updating an existing 'name' item triggers sibling-unique naming; creating the item stores
   * the value as given, so factories that add an empty name rely on insertElement or addElement to
   * rename it later.
   */
  public static void setStringProperty(ItemTree elm, String name, String value)
  {
    TypedValue item;
    if ((item = elm.getItem(name)) == null) {
      elm.putItem(name, new TypedValue(name, value));
    } else {
      item.stringValue = value;
      item.type = 2;
      if (name.compareTo("name") == 0)
      {
        // placeholder, replaced by the unique name
        item.stringValue = "_Z99";
        // makeUniqueName always overwrites the placeholder, writing an empty name if its own steps
        // fail.
        makeUniqueName(elm, value);
      }
    }
    elm.modified = true;
  }

  /**
   * Whether the item is new or existing, it becomes type 8, TypedValue.setView is called on it
   * with null, and str is stored as its FILENAME attribute.
   */
  public static void setImageProperty(ItemTree elm, String name, ImageData img, String str)
  {
    TypedValue item;
    if ((item = elm.getItem(name)) == null) {
      elm.putItem(name, item = new TypedValue(name, 0));
    }
    item.type = 8;
    TypedValue.setView(item, null);
    item.setAttribute("FILENAME", str);
    elm.modified = true;
  }

  public static TypedValue getProperty(ItemTree elm, String name)
  {
    return elm.getItem(name);
  }

  // Turns the name into an identifier unique among the siblings, appending a number if needed.
  private static void makeUniqueName(ItemTree elm, String name)
  {
    int n = 0;
    String unq = "";
    try
    {
      // A null or empty name falls back to the node's 'class' string, so an unnamed Label starts
      // from 'Label' and a Text field from 'Text_field' once the space is replaced.
      if (name == null) {
        name = "";
      }
      try
      {
        if (name.length() == 0) {
          name = elm.getItem("class").stringValue;
        }
      }
      catch (Exception ignored) {}
      // Spaces become underscores and each listed accented letter becomes its plain ASCII form, so
      // 'Čára 2' turns into 'Cara_2'.
      name = StringUtils.replaceAll2(name, " ", "_");
      name = StringUtils.replaceAll2(name, "á", "a");
      name = StringUtils.replaceAll2(name, "í", "i");
      name = StringUtils.replaceAll2(name, "é", "e");
      name = StringUtils.replaceAll2(name, "ě", "e");

      name = StringUtils.replaceAll2(name, "š", "s");
      name = StringUtils.replaceAll2(name, "č", "c");
      name = StringUtils.replaceAll2(name, "ý", "y");
      name = StringUtils.replaceAll2(name, "ř", "r");
      name = StringUtils.replaceAll2(name, "ž", "z");
      name = StringUtils.replaceAll2(name, "ú", "u");

      name = StringUtils.replaceAll2(name, "Á", "A");
      name = StringUtils.replaceAll2(name, "Č", "C");
      name = StringUtils.replaceAll2(name, "Ď", "D");
      name = StringUtils.replaceAll2(name, "ď", "d");
      name = StringUtils.replaceAll2(name, "É", "E");
      name = StringUtils.replaceAll2(name, "Ě", "E");
      name = StringUtils.replaceAll2(name, "Í", "I");
      name = StringUtils.replaceAll2(name, "Ň", "N");
      name = StringUtils.replaceAll2(name, "ň", "n");
      name = StringUtils.replaceAll2(name, "Ó", "O");
      name = StringUtils.replaceAll2(name, "ó", "o");
      name = StringUtils.replaceAll2(name, "Ř", "R");
      name = StringUtils.replaceAll2(name, "Š", "S");
      name = StringUtils.replaceAll2(name, "Ť", "T");
      name = StringUtils.replaceAll2(name, "ť", "t");
      name = StringUtils.replaceAll2(name, "Ů", "U");
      name = StringUtils.replaceAll2(name, "Ú", "U");
      name = StringUtils.replaceAll2(name, "ů", "u");
      name = StringUtils.replaceAll2(name, "Ý", "Y");
      name = StringUtils.replaceAll2(name, "Ž", "Z");
      // An empty name, when the class fallback also failed, throws here; the outer catch leaves
      // unq empty and the node gets an empty name.
      char ch = name.charAt(0);
      // A name must start with an ASCII letter or underscore, so '3D' becomes '_3D'.
      if (((ch < 'a') || (ch > 'z')) && ((ch < 'A') || (ch > 'Z')) && (ch != '_')) {
        name = "_" + name;
      }
      // Uniqueness is checked among the parent's children, so the node's parent must be set first;
      // with no parent the loop throws and the name ends up empty.
      ItemTree it = elm.parent;
      while (unq.length() <= 0)
      {
        // Candidates are the base itself, then the base followed by 1, 2, 3 and so on, as n grows.
        String o = name;
        if (n > 0) {
          o = o + n;
        }
        n++;
        boolean ok = true;
        for (int i = 0; i < it.children.size(); i++)
        {
          ItemTree chi = (ItemTree)it.children.get(i);
          String c = "";
          try
          {
            c = getProperty(chi, "name").stringValue;
          }
          catch (Exception ignored) {}
          // The node itself is skipped, so keeping its current name counts as unique; siblings
          // without a readable name compare as the empty string, which no candidate equals.
          if ((chi != elm) && (o.compareTo(c) == 0))
          {
            ok = false;
            break;
          }
        }
        if (ok) {
          unq = o;
        }
        try
        {
          // Trailing digits are stripped from the base after the first attempt, so if 'Label3' is
          // taken the next candidates are 'Label1', 'Label2' and onward, never 'Label31', and bare
          // 'Label' is not tried.
          while ((name.endsWith("0")) || (name.endsWith("1")) || (name.endsWith("2")) ||
            (name.endsWith("3")) || (name.endsWith("4")) || (name.endsWith("5")) ||
            (name.endsWith("6")) || (name.endsWith("7")) || (name.endsWith("8")) ||
            (name.endsWith("9"))) {
            name = name.substring(0, name.length() - 1);
          }
        }
        catch (Exception ignored) {}
      }
    }
    catch (Exception ignored) {}
    // Runs even after a caught failure, and throws NullPointerException if the node has no 'name'
    // item.
    elm.getItem("name").stringValue = unq;
    elm.modified = true;
  }

  /**
   * Searches direct children only and returns the first exact, case-sensitive match or null; a
   * child without a name item is skipped through the caught exception, and a null name matches
   * nothing.
   */
  public static ItemTree findByName(ItemTree prn, String name)
  {
    for (int i = 0; i < prn.children.size(); i++)
    {
      ItemTree chi = (ItemTree)prn.children.get(i);
      try
      {
        if (name.equals(chi.getItem("name").stringValue)) {
          return chi;
        }
      }
      catch (Exception ignored) {}
    }
    return null;
  }

  /**
   * Position 1 inserts before the current first element; 0 or less also inserts at the front, and
   * a position beyond the count plus one makes the list throw.
   */
  public final ItemTree insertElement(int oneBasedInsertPos, ItemTree item)
  {
    // The parent is set and the node added before makeUniqueName runs, because that method scans
    // the parent's children.
    item.parent = this.root;
    if (oneBasedInsertPos > 0) {
      this.root.children.add(oneBasedInsertPos - 1, item);
    } else {
      this.root.children.add(0, item);
    }
    // Throws NullPointerException if the node lacks a 'name' item.
    makeUniqueName(item, item.getItem("name").stringValue);
    item.modified = true;
    return item;
  }

  /**
   * Unlike the other factories, this one inserts the new Sheet into the root itself, where it is
   * named 'Sheet', or 'Sheet1', 'Sheet2' and so on if taken.
   */
  public final ItemTree createSheet(int oneBasedInsertPos)
  {
    ItemTree elm = new ItemTree();

    setStringProperty(elm, "class", "Sheet");
    elm.getItem("class").hide(false);

    // Created empty; insertElement replaces it with the unique name.
    setStringProperty(elm, "name", "");

    setImageProperty(elm, "image", null, "");

    setIntProperty(elm, "image location", 0);
    // Each combo property is created through setIntProperty, then retyped to 6 and given its
    // semicolon-separated COMBOTEXTS list and a LOCALIZE flag; the same pattern repeats below.
    elm.getItem("image location").type = 6;
    elm.getItem("image location").setAttribute("COMBOTEXTS", "centre;tile;stretch");
    elm.getItem("image location").setAttribute("LOCALIZE", "1");

    setDoubleProperty(elm, "image zoom", 1.0D);

    setStringProperty(elm, "description", "");

    setDoubleProperty(elm, "left", 0.0D);
    elm.getItem("left").type = 7;

    setDoubleProperty(elm, "top", 0.0D);
    elm.getItem("top").type = 7;

    // No MAXVAL is attached to sheet sizes, so later updates of them are never clamped.
    setDoubleProperty(elm, "height", 297.0D);
    elm.getItem("height").type = 7;


    setIntProperty(elm, "fit width", 0);
    elm.getItem("fit width").type = 6;
    elm.getItem("fit width").setAttribute("COMBOTEXTS", "no;yes");
    elm.getItem("fit width").setAttribute("LOCALIZE", "1");

    setIntProperty(elm, "shrink", 0);
    elm.getItem("shrink").type = 6;
    elm.getItem("shrink").setAttribute("COMBOTEXTS", "no;yes");
    elm.getItem("shrink").setAttribute("LOCALIZE", "1");

    setIntProperty(elm, "stretch", 0);
    elm.getItem("stretch").type = 6;
    elm.getItem("stretch").setAttribute("COMBOTEXTS", "no;yes");
    elm.getItem("stretch").setAttribute("LOCALIZE", "1");

    setIntProperty(elm, "keep together", 0);
    elm.getItem("keep together").type = 6;
    elm.getItem("keep together").setAttribute("COMBOTEXTS", "no;yes");
    elm.getItem("keep together").setAttribute("LOCALIZE", "1");

    setIntProperty(elm, "new page", 0);
    elm.getItem("new page").type = 6;
    elm.getItem("new page").setAttribute("COMBOTEXTS", "no;yes");
    elm.getItem("new page").setAttribute("LOCALIZE", "1");

    setIntProperty(elm, "background color", 16777215);
    elm.getItem("background color").type = 5;

    setIntProperty(elm, "type", 1);
    elm.getItem("type").type = 6;
    elm.getItem("type").setAttribute("COMBOTEXTS", "page header;page body;page footer");
    elm.getItem("type").setAttribute("LOCALIZE", "1");

    setIntProperty(elm, "enable center", 0);
    elm.getItem("enable center").type = 6;
    // The choices here are listed as 'yes;no', the reverse order of the other flag properties.
    elm.getItem("enable center").setAttribute("COMBOTEXTS", "yes;no");
    elm.getItem("enable center").setAttribute("LOCALIZE", "1");

    elm.modified = true;
    return insertElement(oneBasedInsertPos, elm);
  }

  // Appends the item at the end of the parent's children.
  public static ItemTree addElement(ItemTree prn, int oneBasedInsertPos, ItemTree item)
  {
    item.parent = prn;
    // The oneBasedInsertPos argument is overwritten: the index becomes the current count plus one,
    // so the item is appended unless the count reaches 1879048191.
    if (1879048191 > prn.children.size()) {
      oneBasedInsertPos =
        prn.children.size() + 1;
    } else {
      oneBasedInsertPos = 1879048191;
    }
    prn.children.add(oneBasedInsertPos - 1, item);
    makeUniqueName(item, item.getItem("name").stringValue);
    item.modified = true;
    // Unlike insertElement, this also marks the parent modified.
    prn.modified = true;
    return item;
  }

  /**
   * Reads the root's 'default color' integer, giving 0 when the item is missing or no tree is
   * loaded.
   */
  private int getDefaultColor()
  {
    int col = 0;
    try
    {
      col = this.root.getItem("default color").intValue;
    }
    catch (Exception ignored) {}
    return col;
  }

  /**
   * Falls back to a single 10-point Arial FontData with style 0 (SWT.NORMAL) only when the lookup
   * throws, that is with no root or no 'default font' item; an existing item's items array is
   * returned as it is.
   */
  private FontData[] getDefaultFont()
  {
    try
    {
      return this.root.getItem("default font").items;
    }
    catch (Exception e)
    {
      FontData[] font = new FontData[1];
      font[0] = new FontData("Arial", 10, 0);
      return font;
    }
  }

  /**
   * Takes the intValue of the same 'default font' item, and 0 when it is absent.
   */
  private int getDefaultFontSize()
  {
    int size = 0;
    try
    {
      size = this.root.getItem("default font").intValue;
    }
    catch (Exception ignored) {}
    return size;
  }

  /**
   * Builds a detached Label with no parent and an empty name; addElement or insertElement attach
   * it and give it its unique name.
   */
  public final ItemTree createLabel()
  {
    ItemTree elm = new ItemTree();

    setStringProperty(elm, "class", "Label");
    elm.getItem("class").hide(false);

    setStringProperty(elm, "name", "");

    setStringProperty(elm, "description", "");

    setDoubleProperty(elm, "left", 0.0D);
    elm.getItem("left").type = 7;

    setDoubleProperty(elm, "top", 0.0D);
    elm.getItem("top").type = 7;

    setDoubleProperty(elm, "height", 10.0D);
    elm.getItem("height").type = 7;

    setDoubleProperty(elm, "width", 50.0D);
    elm.getItem("width").type = 7;

    setIntProperty(elm, "keep together", 1);
    elm.getItem("keep together").type = 6;
    elm.getItem("keep together").setAttribute("COMBOTEXTS", "no;yes");
    elm.getItem("keep together").setAttribute("LOCALIZE", "1");

    // Colour items start at -1 and carry a TRANSPARENT attribute set to '1'.
    setIntProperty(elm, "background color", -1);
    elm.getItem("background color").type = 5;
    elm.getItem("background color").setAttribute("TRANSPARENT", "1");

    setIntProperty(elm, "border color", -1);
    elm.getItem("border color").type = 5;
    elm.getItem("border color").setAttribute("TRANSPARENT", "1");

    setDoubleProperty(elm, "border width", 0.2D);
    elm.getItem("border width").type = 7;
    // MAXVAL is attached after the value is stored, so it caps only later updates through
    // setDoubleProperty, here at 2.
    elm.getItem("border width").setAttribute("MAXVAL", "2");

    setIntProperty(elm, "border style", 0);
    elm.getItem("border style").type = 6;
    elm.getItem("border style").setAttribute("COMBOTEXTS",
      "solid line;dashs;dots;dash-dot;dash-dot-dot");
    elm.getItem("border style").setAttribute("LOCALIZE", "1");

    setStringProperty(elm, "text", "");
    elm.getItem("text").setAttribute("MULTILINE", "1");

    // Text colour and font come from the root's settings, so a label created with no tree loaded
    // gets colour 0, font size 0 and the fallback Arial font data.
    setIntProperty(elm, "text color", getDefaultColor());
    elm.getItem("text color").type = 5;

    setIntProperty(elm, "font", getDefaultFontSize());
    elm.getItem("font").type = 9;

    elm.getItem("font").items = getDefaultFont();
    // The font item holds the FontData array and names the 'text color' item in its COLORNAME
    // attribute.
    elm.getItem("font").setAttribute("COLORNAME", "text color");


    setDoubleProperty(elm, "font outline", -1.0D);
    // EMPTYVAL is set equal to the default value, -1.
    elm.getItem("font outline").setAttribute("EMPTYVAL", "-1");

    setIntProperty(elm, "text align", 0);
    elm.getItem("text align").type = 6;
    elm.getItem("text align").setAttribute("COMBOTEXTS", "left;centre;right;justify");
    elm.getItem("text align").setAttribute("LOCALIZE", "1");

    setIntProperty(elm, "vertical text align", 0);
    elm.getItem("vertical text align").type = 6;
    elm.getItem("vertical text align").setAttribute("COMBOTEXTS", "top;centre;bottom");
    elm.getItem("vertical text align").setAttribute("LOCALIZE", "1");

    setIntProperty(elm, "shrink", 0);
    elm.getItem("shrink").type = 6;
    elm.getItem("shrink").setAttribute("COMBOTEXTS", "no;yes");
    elm.getItem("shrink").setAttribute("LOCALIZE", "1");

    setIntProperty(elm, "stretch", 0);
    elm.getItem("stretch").type = 6;
    elm.getItem("stretch").setAttribute("COMBOTEXTS", "no;yes");
    elm.getItem("stretch").setAttribute("LOCALIZE", "1");

    setIntProperty(elm, "break", 1);
    elm.getItem("break").type = 6;
    elm.getItem("break").setAttribute("COMBOTEXTS", "no;lines;words");
    elm.getItem("break").setAttribute("LOCALIZE", "1");

    setIntProperty(elm, "decoration", 0);
    elm.getItem("decoration").type = 6;
    elm.getItem("decoration").setAttribute("COMBOTEXTS", "all;single words");
    elm.getItem("decoration").setAttribute("LOCALIZE", "1");

    setIntProperty(elm, "fit width", 0);
    elm.getItem("fit width").type = 6;
    elm.getItem("fit width").setAttribute("COMBOTEXTS", "no;yes");
    elm.getItem("fit width").setAttribute("LOCALIZE", "1");

    setIntProperty(elm, "visible", 0);
    elm.getItem("visible").type = 6;
    elm.getItem("visible").setAttribute("COMBOTEXTS", "always;screen only;print only");
    elm.getItem("visible").setAttribute("LOCALIZE", "1");

    setDoubleProperty(elm, "indentation", 1.0D);
    elm.getItem("indentation").type = 7;

    setDoubleProperty(elm, "character spacing", 0.0D);
    elm.getItem("character spacing").setAttribute("EMPTYVAL", "0");

    setDoubleProperty(elm, "line distance", -1.0D);
    elm.getItem("line distance").setAttribute("EMPTYVAL", "-1");

    elm.modified = true;
    return elm;
  }

  /**
   * Builds a detached Line in the same way as createLabel, with its line colour taken from the
   * root's default colour.
   */
  public final ItemTree createLine()
  {
    ItemTree elm = new ItemTree();

    setStringProperty(elm, "class", "Line");
    elm.getItem("class").hide(false);

    setStringProperty(elm, "name", "");

    setStringProperty(elm, "description", "");

    setDoubleProperty(elm, "left", 0.0D);
    elm.getItem("left").type = 7;

    setDoubleProperty(elm, "top", 0.0D);
    elm.getItem("top").type = 7;

    setDoubleProperty(elm, "height", 10.0D);
    elm.getItem("height").type = 7;

    setDoubleProperty(elm, "width", 50.0D);
    elm.getItem("width").type = 7;

    setIntProperty(elm, "keep together", 1);
    elm.getItem("keep together").type = 6;
    elm.getItem("keep together").setAttribute("COMBOTEXTS", "no;yes");
    elm.getItem("keep together").setAttribute("LOCALIZE", "1");

    setIntProperty(elm, "line color", getDefaultColor());
    elm.getItem("line color").type = 5;

    setIntProperty(elm, "line slope", 0);
    elm.getItem("line slope").type = 6;
    // The two slope choices are a backslash and a slash; the Java literal escapes the backslash.
    elm.getItem("line slope").setAttribute("COMBOTEXTS", "\\;/");

    setDoubleProperty(elm, "line width", 0.2D);
    elm.getItem("line width").type = 7;
    // Line widths may be updated up to 10, while label and text-field borders are capped at 2.
    elm.getItem("line width").setAttribute("MAXVAL", "10");

    setIntProperty(elm, "line style", 0);
    elm.getItem("line style").type = 6;
    elm.getItem("line style").setAttribute("COMBOTEXTS",
      "solid line;dashs;dots;dash-dot;dash-dot-dot");
    elm.getItem("line style").setAttribute("LOCALIZE", "1");

    setIntProperty(elm, "visible", 0);
    elm.getItem("visible").type = 6;
    elm.getItem("visible").setAttribute("COMBOTEXTS", "always;screen only;print only");
    elm.getItem("visible").setAttribute("LOCALIZE", "1");

    elm.modified = true;
    return elm;
  }

  /**
   * Builds a detached Rectangle; unlike the label, its background starts at the root's default
   * colour while still carrying TRANSPARENT.
   */
  public final ItemTree createRectangle()
  {
    ItemTree elm = new ItemTree();

    setStringProperty(elm, "class", "Rectangle");
    elm.getItem("class").hide(false);

    setStringProperty(elm, "name", "");

    setStringProperty(elm, "description", "");

    setDoubleProperty(elm, "left", 0.0D);
    elm.getItem("left").type = 7;

    setDoubleProperty(elm, "top", 0.0D);
    elm.getItem("top").type = 7;

    setDoubleProperty(elm, "height", 10.0D);
    elm.getItem("height").type = 7;

    setDoubleProperty(elm, "width", 50.0D);
    elm.getItem("width").type = 7;

    setIntProperty(elm, "keep together", 1);
    elm.getItem("keep together").type = 6;
    elm.getItem("keep together").setAttribute("COMBOTEXTS", "no;yes");
    elm.getItem("keep together").setAttribute("LOCALIZE", "1");

    setIntProperty(elm, "background color", getDefaultColor());
    elm.getItem("background color").type = 5;
    elm.getItem("background color").setAttribute("TRANSPARENT", "1");

    setIntProperty(elm, "border color", -1);
    elm.getItem("border color").type = 5;
    elm.getItem("border color").setAttribute("TRANSPARENT", "1");

    setDoubleProperty(elm, "border width", 0.2D);
    elm.getItem("border width").type = 7;
    // Rectangle borders share the cap of 10 used for line widths.
    elm.getItem("border width").setAttribute("MAXVAL", "10");

    setIntProperty(elm, "border style", 0);
    elm.getItem("border style").type = 6;
    elm.getItem("border style").setAttribute("COMBOTEXTS", "solid line;dashs;dots;dash-dot;dash-dot-dot");
    elm.getItem("border style").setAttribute("LOCALIZE", "1");

    setDoubleProperty(elm, "arc height", 0.0D);
    elm.getItem("arc height").type = 7;

    setDoubleProperty(elm, "arc width", 0.0D);
    elm.getItem("arc width").type = 7;

    setIntProperty(elm, "visible", 0);
    elm.getItem("visible").type = 6;
    elm.getItem("visible").setAttribute("COMBOTEXTS", "always;screen only;print only");
    elm.getItem("visible").setAttribute("LOCALIZE", "1");

    elm.modified = true;
    return elm;
  }

  /**
   * Builds a detached Text field with the label's properties plus input settings: scrollbar, field
   * type, character limits, data source, format and enabled.
   */
  public final ItemTree createTextField()
  {
    ItemTree elm = new ItemTree();

    setStringProperty(elm, "class", "Text field");
    elm.getItem("class").hide(false);

    setStringProperty(elm, "name", "");

    setStringProperty(elm, "description", "");

    setDoubleProperty(elm, "left", 0.0D);
    elm.getItem("left").type = 7;

    setDoubleProperty(elm, "top", 0.0D);
    elm.getItem("top").type = 7;

    setDoubleProperty(elm, "height", 10.0D);
    elm.getItem("height").type = 7;

    setDoubleProperty(elm, "width", 50.0D);
    elm.getItem("width").type = 7;

    setIntProperty(elm, "keep together", 1);
    elm.getItem("keep together").type = 6;
    elm.getItem("keep together").setAttribute("COMBOTEXTS", "no;yes");
    elm.getItem("keep together").setAttribute("LOCALIZE", "1");

    setIntProperty(elm, "background color", -1);
    elm.getItem("background color").type = 5;
    elm.getItem("background color").setAttribute("TRANSPARENT", "1");

    setIntProperty(elm, "border color", -1);
    elm.getItem("border color").type = 5;
    elm.getItem("border color").setAttribute("TRANSPARENT", "1");

    setDoubleProperty(elm, "border width", 0.2D);
    elm.getItem("border width").type = 7;
    elm.getItem("border width").setAttribute("MAXVAL", "2");

    setIntProperty(elm, "border style", 0);
    elm.getItem("border style").type = 6;
    elm.getItem("border style").setAttribute("COMBOTEXTS",
      "solid line;dashs;dots;dash-dot;dash-dot-dot");
    elm.getItem("border style").setAttribute("LOCALIZE", "1");

    setStringProperty(elm, "text", "");
    elm.getItem("text").setAttribute("MULTILINE", "1");

    setIntProperty(elm, "text color", getDefaultColor());
    elm.getItem("text color").type = 5;

    setIntProperty(elm, "font", getDefaultFontSize());
    elm.getItem("font").type = 9;
    elm.getItem("font").items = getDefaultFont();
    elm.getItem("font").setAttribute("COLORNAME", "text color");

    setIntProperty(elm, "text align", 0);
    elm.getItem("text align").type = 6;
    elm.getItem("text align").setAttribute("COMBOTEXTS", "left;centre;right;justify");
    elm.getItem("text align").setAttribute("LOCALIZE", "1");

    setIntProperty(elm, "vertical text align", 0);
    elm.getItem("vertical text align").type = 6;
    elm.getItem("vertical text align").setAttribute("COMBOTEXTS", "top;centre;bottom");
    elm.getItem("vertical text align").setAttribute("LOCALIZE", "1");

    setIntProperty(elm, "shrink", 0);
    elm.getItem("shrink").type = 6;
    elm.getItem("shrink").setAttribute("COMBOTEXTS", "no;yes");
    elm.getItem("shrink").setAttribute("LOCALIZE", "1");

    setIntProperty(elm, "stretch", 0);
    elm.getItem("stretch").type = 6;
    elm.getItem("stretch").setAttribute("COMBOTEXTS", "no;yes");
    elm.getItem("stretch").setAttribute("LOCALIZE", "1");

    setIntProperty(elm, "break", 1);
    elm.getItem("break").type = 6;
    elm.getItem("break").setAttribute("COMBOTEXTS", "no;lines;words");
    elm.getItem("break").setAttribute("LOCALIZE", "1");

    setIntProperty(elm, "decoration", 0);
    elm.getItem("decoration").type = 6;
    elm.getItem("decoration").setAttribute("COMBOTEXTS", "all;single words");
    elm.getItem("decoration").setAttribute("LOCALIZE", "1");

    setIntProperty(elm, "fit width", 0);
    elm.getItem("fit width").type = 6;
    elm.getItem("fit width").setAttribute("COMBOTEXTS", "no;yes");
    elm.getItem("fit width").setAttribute("LOCALIZE", "1");

    setIntProperty(elm, "visible", 0);
    elm.getItem("visible").type = 6;
    elm.getItem("visible").setAttribute("COMBOTEXTS", "always;screen only;print only");
    elm.getItem("visible").setAttribute("LOCALIZE", "1");

    setIntProperty(elm, "scrollbar", 0);
    elm.getItem("scrollbar").type = 6;
    elm.getItem("scrollbar").setAttribute("COMBOTEXTS", "none;vertical");
    elm.getItem("scrollbar").setAttribute("LOCALIZE", "1");

    setIntProperty(elm, "type", 0);
    elm.getItem("type").type = 6;
    elm.getItem("type").setAttribute("COMBOTEXTS", "single line;multi line;password");
    elm.getItem("type").setAttribute("LOCALIZE", "1");

    // Created as 0 through setIntProperty, then retyped to 3 and set to -1 directly so the stored
    // value matches its EMPTYVAL.
    setIntProperty(elm, "characters per line", 0);
    elm.getItem("characters per line").type = 3;
    elm.getItem("characters per line").intValue = -1;
    elm.getItem("characters per line").setAttribute("EMPTYVAL", "-1");

    setIntProperty(elm, "number of characters", 0);
    elm.getItem("number of characters").type = 3;
    elm.getItem("number of characters").intValue = -1;
    elm.getItem("number of characters").setAttribute("EMPTYVAL", "-1");

    // Data source and format are free strings flagged MULTILINE, like the text property.
    setStringProperty(elm, "data source", "");
    elm.getItem("data source").setAttribute("MULTILINE", "1");

    setStringProperty(elm, "format", "");
    elm.getItem("format").setAttribute("MULTILINE", "1");

    setIntProperty(elm, "enabled", 1);
    elm.getItem("enabled").type = 6;
    elm.getItem("enabled").setAttribute("COMBOTEXTS", "no;yes");
    elm.getItem("enabled").setAttribute("LOCALIZE", "1");

    setDoubleProperty(elm, "indentation", 1.0D);
    elm.getItem("indentation").type = 7;

    setDoubleProperty(elm, "character spacing", 0.0D);
    elm.getItem("character spacing").setAttribute("EMPTYVAL", "0");

    setDoubleProperty(elm, "line distance", -1.0D);
    elm.getItem("line distance").setAttribute("EMPTYVAL", "-1");

    elm.modified = true;

    return elm;
  }
}
