package cz.jalrofen.document;

import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.ArrayList;

import cz.jalrofen.lib.TypedValue;

/**
 * Tree node with keyed typed values and child nodes; it serializes to and reads from a binary file
 * with a magic int, a fixed header and per-node tables of long pointers.
 */
public final class ItemTree {
	public double boundLeft, boundTop;
	public double boundRight, boundBottom;
	
	public boolean visible;
	
	public boolean enabled;
	public int depth;
	
	public boolean expanded;
	
	public Object value;
	
	public int order;
	
	// priznak zmeny dat v uzlu
	boolean modified = false;
	
	//
	// array of properties with unique key
	//
	private TypedValue[] items = null;
	
	
	/**
	 * nadrazeny uzel stromu
	 */
	public ItemTree parent = null;
	
	/**
	 * seznam podrizenych uzlu
	 */
	public ArrayList<ItemTree> children = new ArrayList<>();
	
	
	// je priznak modifikace u stromu?
	public final boolean isModified() {
		// uzel sam neni zmenen
		if (modified == false) {
			// projdi potomky
			for (int i = 0; i < this.children.size(); i++) {
				// zjisti priznak zmeny v hloubce
				if (((ItemTree) this.children.get(i)).isModified()) {
					// jeste ze hloubce existuje priznak zmeny stromu
					return true;
				}
			}
			
		}
		
		return modified;
	}
	
	// nastav prostou nebo rekurzivni zmenu u stromu
	public final void setModified(boolean value, boolean recursive) {
		// projdi prislusny node
		this.modified = value;
		
		// pokud se ma rekurzive prochazet dal
		if (recursive) {
			// projdi potomky
			for (int i = 0; i < this.children.size(); i++) {
				// dej do hloubky priznak change
				((ItemTree) this.children.get(i)).setModified(value, recursive);
			}
		}
	}
	
	// ukonci referenci na nativni objekty u stromu
	public final void releaseItems() {
		// projdi hodnoty
		for (int i = 0; i < this.itemCount(); i++) {
			TypedValue item;
			
			// get next property
			item = this.items[i];
			
			// destruuj objekty
			if (item.view != null) {
				// dispose content
				item.view.dispose();
				item.view = null;
			}
			
			// uvolni fonty
			if (item.items != null) {
				item.items = null;
			}
		}
		
		// projdi potomky
		for (int i = 0; i < this.children.size(); i++) {
			// uvolni objekty v hloubce
			((ItemTree) this.children.get(i)).releaseItems();
		}
		
	}
	
	/**
	 * vraci pocet hodnot uzlu bez potomku
	 */
	private int itemCount() {
		if (this.items != null) {
			return this.items.length;
		} else {
			return 0;
		}
	}

	/**
	 * vraci konkretni prvek na zaklade klice
	 */
	public final TypedValue getItem(String key) {
		
		// plati klic a alespon 1 hodnota
		if (key != null && items != null) {
			// projdi pole
			for (int index = 0; index < items.length; index++) {
				// komparuj klic nebo iteruj
				if (key.equals(items[index].name)) {
					// jedna o stejny klic, vrat hodnotu
					return items[index];
				}
			}
			
		}
		
		// nothing, neodpovida
		return null;
		
	}
	
	// vlozi, prepise nebo pri dat == null odebere hodnotu s klicem
	public final void putItem(String key, TypedValue dat) {
		int index;
		
		// zmena dokumentu
		modified = true;
		
		// nominal check
		if (key == null) {
			// nic
			return;
		}
		
		// najdi index klice, pri nenalezeni je index == delka pole
		for (index = 0; this.items != null && index < this.items.length; index++) {
			if (key.equals(this.items[index].name)) {
				break;
			}
		}
		
		// test if exist data change
		if (dat != null) {
			// assign key
			dat.name = key;
			
			if (this.items != null) {
				// pricti - nyni nova hodnota
				if (index == this.items.length) {
					// zvetsi pole o 1
					TypedValue[] array = new TypedValue[this.items.length + 1];
					
					// resize array
					System.arraycopy(this.items, 0, array, 0, this.items.length);
					this.items = array;
				}
				
			} else {
				// prvni insert
				this.items = new TypedValue[1];
			}
			
			// On a new key index is the old length, which is the one free slot of the grown array.
			this.items[index] = dat;
			
		} else {
			// klic nenalezen - nic nedelat
			if (this.items == null || index == this.items.length) {
				// nic nedelat
			} else {
				// odebrani posledni hodnoty
				if (this.items.length == 1) {
					// nic zvlastniho, je tam jen 1
					this.items = null;
				} else {
					// zmensi pole o 1
					TypedValue[] array = new TypedValue[this.items.length - 1];
					
					// old part
					System.arraycopy(this.items, 0, array, 0, index);
					
					// old second part
					System.arraycopy(this.items, index + 1, array, index, array.length - index);
					this.items = array;
				}
			}
		}
		
	}
	
	public ItemTree() {
	}
	
	/**
	 * Used by readItems to create a child that is already linked into its parent's list.
	 */
	private ItemTree(ItemTree parent) {
		// assign parent
		this.parent = parent;
		
		// if have parent, assign
		if (this.parent != null) {
			// assign subchild
			this.parent.children.add(this);
		}
	}
	
	// 0 ok, 1 chyba zapisu, 2 chyba pri zavreni souboru
	public final int writeFile(String path, boolean allChildren) {
		
		int errorCode = 0;
		
		// handle to stream
		RandomAccessFile file = null;
		
		// cache of written property headers
		java.util.Properties cache = new java.util.Properties();
		
		// "delete" old file
		try {
			ReportDocument.deleteFile(path);
			
		} catch (final Exception ignore) {
			// chyba mazani se ignoruje
		}
		
		// rewrite root
		try {
			// open file
			file = new RandomAccessFile(path, "rw");
			
			// head
			file.writeInt(0x44530001);
			
			file.writeInt(-1);
			
			// reserve for header long pointers
			file.writeLong(0); // reserved
			file.writeLong(0); // reserved
			file.writeLong(0); // reserved
			file.writeLong(0); // reserved
			file.writeLong(0); // reserved
			file.writeLong(0); // reserved
			file.writeLong(0); // reserved
			file.writeLong(0); // reserved
			
			// save pos for top
			long item = file.getFilePointer();
			
			// position of ItemTree for root
			file.writeLong(0);
			
			// write normal
			this.writeItems(file, item, cache, true);
			
		} catch (final Exception any) {
			// mark failure
			errorCode = 1;
		}
		
		// close file
		try {
			// close stream
			file.close();
			
		} catch (final Exception ignore) {
			// mark failure
			errorCode = 2;
		}
		
		return errorCode;
		
	}
	
	// zapise vnitrni prvek recursive
	private void writeItems(RandomAccessFile file, long refer, java.util.Properties cache, boolean allChildren) throws IOException {
		// get save position
		long item = file.getFilePointer();
		
		// write refer only when refer > 0
		if (refer > 0) {
			// write back saver
			file.seek(refer);
			
			file.writeLong(item);
			
			// valid position
			file.seek(item);
		}
		
		// save pos for children data
		long childrenCount = this.children.size();
		
		file.writeLong(childrenCount);
		
		// calculate size of single long entry
		long size = file.getFilePointer() - item;
		
		// save pos for properties data
		long propsCount = this.itemCount();
		
		file.writeLong(propsCount);
		
		// children table follows the 4 header entries
		long childPos = item + 4 * size;
		
		// properties table follows the children table
		long propPos = childPos + childrenCount * size;

		file.writeLong(childPos);
		
		file.writeLong(propPos);
		
		// reserve children positions
		for (int index = 0; index < this.children.size(); index++) {
			// prostor pro data
			file.writeLong(0);
		}
		
		// reserve property positions
		for (int index = 0; index < this.itemCount(); index++) {
			// prostor pro data
			file.writeLong(0);
		}
		
		//
		// projdi hodnoty
		//
		for (int index = 0; index < this.itemCount(); index++) {
			long position;
			
			// remember last writed element
			position = file.getFilePointer();
			
			// position to data
			file.seek(propPos + index * size);
			
			// save position of posible ItemProperty
			file.writeLong(position);
			
			// setup pos for write new data
			file.seek(position);
			
			// save position of property header
			file.writeLong(position + size);
			
			//
			// Create property info
			//
			String name = items[index].name + "_"
				+ items[index].type + "_" + items[index].attributes;
			
			//
			// seek propery inside cache
			//
			String propertyRefer = cache.getProperty(name);
			
			if (propertyRefer == null) {
				// pozice hlavicky pro sdileni dalsimi zaznamy se stejnym klicem
				cache.setProperty(name, String.valueOf(file.getFilePointer()));
				
				// write type
				file.writeLong(items[index].type);
				
				// write name
				file.writeUTF(items[index].name);
				
				// write tag
				file.writeUTF(items[index].attributes);
				
			} else {
				// odkaz na sdilenou hlavicku jako zaporna pozice
				file.writeLong(-Long.parseLong(propertyRefer));
			}
			
			//
			// Write value into file
			//
			switch (items[index].type) {
			case 2:
				file.writeUTF(items[index].stringValue);
				break;
				
			case 3:
				file.writeInt(items[index].intValue);
				break;
				
			case 4:
				file.writeDouble(items[index].doubleValue);
				break;
				
			case 5:
				file.writeInt(items[index].intValue);
				break;
				
			case 6:
				file.writeInt(items[index].intValue);
				break;
				
			case 7:
				file.writeDouble(items[index].doubleValue);
				break;
				
			case 8:
				org.eclipse.swt.graphics.ImageData image = null;
				
				// jen nacteny obrazek
				if (items[index].view != null) {
					// save image
					image = items[index].view.getImageData();
				}
				
				// -1 means no image and 0 means an image follows; readItems checks for 0.
				if (image == null) {
					// set -1
					file.writeInt(-1);
					
				} else {
					// image lead pointer on stream
					file.writeInt(0);
					
					// stream appending at current file position
					RandomAccessFileOutputStream stream = new RandomAccessFileOutputStream(file);
					
					try {
						org.eclipse.swt.graphics.ImageLoader image4Save = new org.eclipse.swt.graphics.ImageLoader();
						
						image4Save.data = new org.eclipse.swt.graphics.ImageData[1];
						
						image4Save.data[0] = image;
						
						// 4 = image format code
						image4Save.save(stream, 4);
						
					} catch (final Exception anyError) {
						// obrazek se neulozi
					}
					
					// free stream for temporary
					stream.file = null;
				}
				
				break;
				
			case 9:
				file.writeInt(items[index].intValue);
				
				// -1 means no fonts. The reader treats any count of 0 or less as empty.
				if (items[index].items == null) {
					// bez fontu
					file.writeInt(-1);
					break;
					
				} else {
					// pocet fontu
					file.writeInt(items[index].items.length);
					
				}
				
				for (int loop = 0; loop < items[index].items.length; loop++) {
					org.eclipse.swt.graphics.FontData font;
					
					font = items[index].items[loop];
					
					// store values
					file.writeUTF(font.getName());
					file.writeUTF(font.getLocale());
					file.writeInt(font.getHeight());
					file.writeInt(font.getStyle());
				}
				
				break;
				
			case 1:
				// Throws NullPointerException when dateValue is null, which writeFile turns into
				// result 1.
				file.writeLong(items[index].dateValue.getTime());
				
				break;
				
			default:
				// neukladat nic
				break;
			}
			
		}
		
		// ulozi potomky - data nakonec
		if (allChildren) {
			for (int index = 0; index < this.children.size(); index++) {
				// recursive write 
				ItemTree obj = (ItemTree) this.children.get(index);
				
				obj.writeItems(file, childPos + index * size, cache, true);
			}
		}
		
	}
	
	/**
	 * file read data from random access file
	 * 0 ok
	 * 1 chyba cteni
	 * 2 chyba pri zavreni souboru po chybe cteni
	 * 3 chybny format souboru
	 */
	public final int readFile(String path, boolean allChildren) {
		
		RandomAccessFile file = null;
		int errorCode = 0;
		
		try {
			// open file
			file = new RandomAccessFile(path, "r");
			
			//
			// read whole file into buffer
			//
			java.nio.channels.FileChannel ch = file.getChannel();
			java.nio.ByteBuffer buffer = java.nio.ByteBuffer.allocate((int) ch.size());
			ch.read(buffer);
			buffer.flip();
			
			// recursive load from inner node recursive
			errorCode = readBuffer(buffer, allChildren);
			
		} catch (final Exception any) {
			// mark failure
			errorCode = 1;
			
			// close file
			try {
				// close stream
				file.close();
				
			} catch (final Exception ignore) {
				// mark failure
				errorCode = 2;
			}
			
			// data jsou po nacteni nezmenena
			setModified(false, true);
			
			return errorCode;
			
		} catch (final Error fatal) {
			
			try {
				file.close();
				
			} catch (final Exception ignore) {
				// zavreni se ignoruje
			}
			
			throw fatal;
		}
		
		// close file
		try {
			// close stream
			file.close();
			
		} catch (final Exception ignore) {
			// zavreni se ignoruje
		}
		
		return errorCode;
		
	}
		
	/**
	 * read data from buffer
	 * 0 ok
	 * 1 chybna struktura prvku
	 * 3 chybny format
	 */
	public final int readBuffer(java.nio.ByteBuffer buffer, boolean allChildren) {
		
		int errorCode = 0;
		
		try {
			buffer.position(0);
			
			// Any other value returns 3 before any node is touched.
			if (buffer.getInt() != 0x44530001) {
				// bad file format
				return 3;
			}
			
			buffer.getInt();
			
			// reserve for header long pointers
			buffer.getLong(); // reserved
			buffer.getLong(); // reserved
			buffer.getLong(); // reserved
			buffer.getLong(); // reserved
			buffer.getLong(); // reserved
			buffer.getLong(); // reserved
			buffer.getLong(); // reserved
			buffer.getLong(); // reserved
			
			// read from hardcoded pointer position
			long item = buffer.getLong();
			
			// recursive load from inner node recursive
			readItems(buffer, item, allChildren);
			
		} catch (final Exception any) {
			errorCode = 1;
		}
		
		// data jsou po nacteni nezmenena
		setModified(false, true);
	
		return errorCode;
		
	}
	
	// nacte uzel a pripadne potomky z bufferu
	private void readItems(java.nio.ByteBuffer buffer, long pos, boolean recursive) throws Exception {
		buffer.position((int) pos);
		
		// save pos
		long item = buffer.position();
		
		// kontrola platne pozice uzlu
		if (pos != item) {
			throw new Exception("FormItem not loaded (pos != start)");
		}
		
		// load header count
		long[] children = new long [checkCount(buffer, buffer.getLong(), 8) + 1];
		
		// size of single long entry
		long selfSize = buffer.position() - item;
		
		// load header size
		long[] items = new long [checkCount(buffer, buffer.getLong(), 8) + 1];
		
		// position of children table
		long childPos =  buffer.getLong();
		
		// position of properties table
		long propPos = buffer.getLong();
		
		buffer.position((int) childPos);
		
		// load child ref
		for (int i = 0; i < children.length - 1; i++) {
			children[i] = buffer.getLong();
		}
		
		// load property ref
		buffer.position((int) propPos);
		
		for (int i = 0; i < items.length - 1; i++) {
			items[i] = buffer.getLong();
		}
		
		//
		// Projdi vsechny hodnoty
		//
		for (int i = 0; i < items.length - 1; i++) {
			
			// goto cached pos
			buffer.position((int) items[i]);
			
			// load position of property
			long pointer = buffer.getLong();
			
			// goto cached pos
			buffer.position((int) pointer);
			
			// nova hodnota
			TypedValue item2 = new TypedValue();
			
			// load type or shared header position
			long longType = buffer.getLong();

			//
			// loading shared nebo full type
			//
			if (longType < 0) {
				//
				// go to shared pos
				//
				buffer.position((int) Math.abs(longType));
				
				// save type inside object
				item2.type = (int) buffer.getLong();
				
			} else {
				item2.type = (int) longType;
			}
			
			// load property name
			item2.name = readString(buffer);
			
			// load property tag
			item2.attributes = readString(buffer);
			
			// navrat za odkaz na sdilenou hlavicku
			if (longType < 0) {
				// setup buffer position
				buffer.position((int) (pointer + selfSize));
			}
			
			//
			// load posible property data
			//
			switch (item2.type) {
			case 2:
				item2.stringValue = readString(buffer);
				break;
				
			case 3:
				item2.intValue = buffer.getInt();
				break;
				
			case 4:
				item2.doubleValue = buffer.getDouble();
				break;
				
			case 5:
				item2.intValue = buffer.getInt();
				break;
				
			case 6:
				item2.intValue = buffer.getInt();
				break;
				
			case 7:
				item2.doubleValue = buffer.getDouble();
				break;
				
			case 8:
				// 0 = obrazek nasleduje, -1 = bez obrazku
				item2.intValue = buffer.getInt();
				
				// A -1 marker skips the image. A decode failure leaves no view, and the position
				// may not be past the image bytes.
				if (item2.intValue == 0) {
					// setup from stream
					ByteBufferInputStream stream = new ByteBufferInputStream(buffer);
					
					try {
						org.eclipse.swt.graphics.ImageLoader image2Read = new org.eclipse.swt.graphics.ImageLoader();
						
						image2Read.data = new org.eclipse.swt.graphics.ImageData[1];
						
						// read new image
						image2Read.load(stream);
					
						// save new image
						TypedValue.setView(item2, image2Read.data[0]);
						
					} catch (final Exception anyError) {
						// obrazek se nenacte
					}
					
					// free stream for temporary
					stream.file = null;
				}
			
				break;
				
			case 9:
				// load value
				item2.intValue = buffer.getInt();
				// load count of fonts
				int parts = buffer.getInt();
				
				if (parts > 0) {
					item2.items = new org.eclipse.swt.graphics.FontData[checkCount(buffer, parts, 1)];
					
					for (int loop = 0; loop < item2.items.length; loop++) {
						item2.items[loop] = new org.eclipse.swt.graphics.FontData();
						
						item2.items[loop].setName(readString(buffer));
						
						// get font locale string
						String fontNamed = readString(buffer);
						
						// parse and save font configuration
						org.eclipse.swt.graphics.FontData obj = item2.items[loop];
						
						// The locale string is split at the first two underscores into language, country
						// and variant; a missing or empty part stays unset.
						obj.setLocale(fontNamed);

						item2.items[loop].setHeight(buffer.getInt());
						
						item2.items[loop].setStyle(buffer.getInt());
					}
					
				}
				
				break;
			
			case 1:
				item2.dateValue = new java.util.Date();
				
				item2.dateValue.setTime(buffer.getLong());
				
				break;
				
			default:
				// neznamy typ
				break;
			}
			
			// Values are added through putItem, so a duplicate name replaces the earlier entry
			// instead of adding a second.
			putItem(item2.name, item2);
			
		}
		
		// recursive false leaves the existing children untouched. Loaded children are always
		// appended to the current list, never replace it.
		if (recursive) {
			// recursive walk
			ItemTree obj;
			
			for (int i = 0; i < children.length - 1; i++) {
				obj = new ItemTree(this);
				
				obj.readItems(buffer, children[i], true);
			}
		}
			
	}
	
	// overi, ze pocet zaznamu dane velikosti se vejde do bufferu
	private static int checkCount(java.nio.ByteBuffer buffer, long count, long entrySize) throws Exception {
		// Each entry needs at least entrySize bytes, so the count cannot exceed limit / entrySize.
		if (count < 0 || count > buffer.limit() / entrySize) {
			throw new Exception("FormItem not loaded (bad count)");
		}
		
		return (int) count;
	}
	
	// nacte UTF-8 retezec s 2 bytovou delkou
	private static String readString(java.nio.ByteBuffer io) throws java.io.IOException {
		// load string length
		int count = ((0xff & io.get()) << 8) + (0xff & io.get());
		
		byte[] buffer = new byte[count];
		
		try {
			io.get(buffer);
			
			// now convert
			return new String(buffer, "UTF-8");
			
		} catch (final Exception any) {
			// fatal error, rethrow up to outer method
			throw new IOException(any.getMessage(), any);
		}
		
	}


	// klonovani nacteneho stromu do jineho uzlu
	// obrazky a fonty se nekopiruji, sdili se
	// parent klonu se nenastavuje
	public final ItemTree copy(boolean recursive) {
		int index;
		
		ItemTree clone = new ItemTree();
		
		// zkopiruj 
		clone.modified = this.modified;
		
		if (this.items != null) {
			for (index = 0; index < this.items.length; index++) {	
				TypedValue value;
				TypedValue item = this.items[index];
				TypedValue source = this.items[index];
				
				if (item.type == 8) {
					// obrazek kopirovat nikoli
					value = source;
					
				} else if (source.type == 9) {
					// nekopirovat fonty
					value = source;
					
				} else {
					// For other types a new value is made. String and Date references are shared,
					// not duplicated. Fonts, tag and view are not copied, and name is set by
					// putItem.
					value = new TypedValue();
					
					// kopirovani
					value.type = source.type;
					
					switch (value.type) {
					case 2:
						value.stringValue = source.stringValue;
						break;
						
					case 1:
						value.dateValue = source.dateValue;
						break;
					}
					
					value.intValue = source.intValue;
					
					value.longValue = source.longValue;
					
					value.doubleValue = source.doubleValue;
					
					
				}
				
				clone.putItem(source.name, value);
			}
		}
		
		// strom
		if (recursive) {
			ItemTree sub;
				
			// recursive walk
			for (index = 0; index < this.children.size(); index++) {
				// klonuj potomka
				sub = ((ItemTree) this.children.get(index)).copy(true);
				
				sub.parent = clone;
				
				// Always true, since parent was set to clone just above.
				if (sub.parent != null) {
					clone.children.add(sub);
				}
				
			}
		}
		
		// vrat klon stromu
		return clone;
	}
}
