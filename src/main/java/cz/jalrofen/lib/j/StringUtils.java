/*
 * Static string helpers: null and empty checks, time formatting, splitting and joining key-value
 * text, hex conversion, and reducing accented text to ASCII. Accent removal has layers.
 * createTextNormalizer builds a Converter by reflection through the find methods, and
 * removeAccents applies it and strips combining marks. When no converter works, toAscii with the
 * toAsciiChar table is the fallback. toIdentifier reuses that table to build the printer keys
 * AppInfo reads.
 */
package cz.jalrofen.lib.j;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.text.Collator;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Locale;
import java.util.Properties;

public final class StringUtils {

	public final static String nullIfEmpty(String s) {
		if(s!=null && s.length()==0) {
			return null;
		}
		return s;
	}
	
	public final static String emptyIfNull(String s) {
		if(s==null) {
			return "";
		} else {
			return s;
		}
	}
	
	public final static String defaultIfEmpty(String s, String diz) {
		if(s==null || s.isEmpty()) {
			return diz;
		} else {
			return s;
		}
	}
	
	/**
	 * Hours, minutes and seconds, each padded to two digits; hours are not capped at 24. Example:
	 * 3723000 ms is 3723 s, giving "03" seconds, then 62 min gives "02:03", and 1 h gives
	 * "01:02:03".
	 */
	public final static String formatDuration(long millis, boolean dlouhaH) {
		String fS;
		long d1=millis/1000;
		fS=String.valueOf(d1%60);	
		d1/=60;
		while(fS.length()<2) {
			fS="0"+fS;
		}
		String rtrn=String.valueOf(d1%60)+":"+fS;
		d1/=60;
		while(rtrn.length()<5) {
			rtrn="0"+rtrn;
		}
		rtrn=String.valueOf(d1)+":"+rtrn;
		while(rtrn.length()<8) {
			rtrn="0"+rtrn;
		}
		
		return rtrn;
	}
	
	/*
	 * @param millis - čas v milisekundách
	 * @param round - nepoužito, vždy se zaokrouhluje nahoru na celou minutu
	 * @param overDay - nepoužito, vrací se hodiny a minuty
	 */
	public final static String formatClock(long millis, boolean round, boolean overDay) {
		// Example: 5430000 ms is 1 h 30 min 30 s; the seconds round minutes up, giving "01:31".
		// 3599001 ms is 59 min 59 s; rounding reaches 60 min, which carries into "01:00".
		long seconds=(millis/1000)%60;
		long minutes=(millis/1000/60)%60;
		long hours=(millis/1000/60/60);
		
		String rtrn;
		if(seconds>0) {
			//Zaokrouhlit nahoru na celou minutu
			minutes++;
		}
		if(minutes>=60) {
			minutes=0;
			hours++;
		}
		//Sestavit výstup
		rtrn=String.format("%1$02d:%2$02d", hours, minutes, seconds);		
		return rtrn;
	}
	
	public final static boolean isEmpty2(String s) {
		if(s==null) {
			return true;
		} else {
			return s.isEmpty();
		}
	}

	/**
	 * trim removes spaces and control characters, so a string of tabs and newlines is blank.
	 */
	public final static boolean isBlank(String s) {
		if(s==null) {
			return true;
		} else {
			if(s.trim().isEmpty()) {
				return true;
			} else {
				return false;
			}
		}
	}
	
	/**
	 * Null and the empty string both give true. Only ASCII 0-9 count, so "-1" and "1.5" give
	 * false.
	 */
	public final static boolean isDigits(String s) {
		boolean rtrn=true;
		if(s==null) {
			return rtrn;
		} else {
			for(char c:s.toCharArray()) {
				if(c<'0' || c>'9') {
					rtrn=false;
					break;
				}
			}			
		}
		return rtrn;
	}

	/**
	 * Null, surrounding spaces, non-numeric text or numbers outside int range all return
	 * defaultValue.
	 */
	public final static int parseIntOr(String s, int defaultValue) {
		int rtrn=defaultValue;
		try {
			if(s!=null) {
				rtrn=Integer.parseInt(s);
			} 
		} catch(Throwable ex) {
			//Do nothing
		}
		return rtrn;
	}
	
	public final static String replaceIfEquals(String s, String ifEquals, String replaceTo) {
		if(s!=null && s.equals(ifEquals)) {
			return replaceTo;
		} else {
			return s;
		}
	}
	
	/**
	 * The search restarts from the start of the string each time, so text that a replacement joins
	 * up is replaced too: " size   =3" with " size " to " size" gives " size=3". A replacement that
	 * contains the searched text is passed over, and an empty searched string replaces nothing.
	 */
	public final static String replaceAll2(String original, String searched, String replacement) {
		int ix, from=0;
		String rtrn=original;
		while(!searched.isEmpty() && (ix=rtrn.indexOf(searched, from))>=0) {
			rtrn=rtrn.substring(0,ix)+replacement+rtrn.substring(ix+searched.length());
			if(replacement.contains(searched)) from=ix+replacement.length();
		}
		return rtrn;
	}

	
	/**
	 * Empty parts are kept: "a,,b" with "," gives ["a","","b"], and a trailing splitter adds a
	 * final empty part. Null s gives an empty array; a null splitter gives the whole string as one
	 * element.
	 */
	public final static String[] split(String s, String splitter) {
		String part1;
		ArrayList<String> rtrn=new ArrayList();
		int i;
		while(s!=null) {
			i=-1;
			if(splitter!=null) {
				i=s.indexOf(splitter);
			}
			if(i>=0) {
				part1=s.substring(0,i);
				s=s.substring(i+splitter.length());
			} else {
				part1=s;
				s=null;
			}
			rtrn.add(part1);
		}
		return rtrn.toArray(new String[0]);
	}

	/**
	 * Each row is split at its first keyValueSplitter only, so "a=b=c" gives key "a" and value
	 * "b=c". Rows without it are dropped, and a repeated key keeps its last value.
	 */
	public final static Properties parseProperties(String s, String rowSplitter, String keyValueSplitter) {
		Properties rtrn=new Properties();
		int i;
		String line;
		if(s==null) {
			return rtrn;
		}
		while(s.length()>0) {
			i=s.indexOf(rowSplitter);
			if(i>=0) {
				line=s.substring(0, i);
				s=s.substring(i+rowSplitter.length());
			} else {
				line=s;
				s="";
			}
			i=line.indexOf(keyValueSplitter);
			//Přidat jen řádky obsahující hodnotu
			if(i>=0) {
				rtrn.put(
					line.substring(0, i)
					,line.substring(i+keyValueSplitter.length())
				);
			}
		}
		return rtrn;
	}
	/**
	 * Keys are sorted, so output is stable: {b=2, a=1} with ";" and "=" gives "a=1;b=2". Keys must
	 * be Strings, or the cast throws ClassCastException.
	 */
	public final static String joinProperties(Properties properties, String rowSplitter, String keyValueSplitter) {
		String rtrn="";
		if(properties==null) {
			return rtrn;
		}
		Object v;
		Object[] keys=properties.keySet().toArray();
		String k;
		Arrays.sort(keys);
		for(int i=0; i<keys.length; i++) {
			//Načíst a ošetřit netypické hodnoty
			k = (String)keys[i];
			v=properties.get(k);
			v=v==null?"":v;
			//Přidat oddělovač záznamů
			if(rtrn.length()>0) {
				rtrn+=rowSplitter;
			}
			//Formátant záznam ke klíči a hodnotě
			rtrn+=k+keyValueSplitter+v.toString();
		}
		return rtrn;
	}
	
	/**
	 * A single Czech-locale Collator, independent of the locale AppInfo chooses.
	 */
	private static Collator collator=Collator.getInstance(new Locale("cs"));
	public final static int compareCzech(String s1, String s2) {
		return collator.compare(s1, s2);
	}
	
	/**
	 * Listed accented letters map to their base letter, e.g. 'ř' to 'r'. Other ASCII passes
	 * through, and any other char at or above 0x80 becomes '?'.
	 */
	public final static char toAsciiChar(char c) {
		switch(c) {
			case 'č':	c='c';break;
			case 'Č':	c='C';break;
			case 'ř':	c='r';break;
			case 'Ř':	c='R';break;
			case 'š':	c='s';break;
			case 'Š':	c='S';break;
			case 'á':	c='a';break;
			case 'Á':	c='A';break;
			case 'é':	c='e';break;
			case 'É':	c='E';break;
			case 'ě':	c='e';break;
			case 'Ě':	c='E';break;
			case 'ú':	c='u';break;
			case 'Ú':	c='U';break;
			case 'ů':	c='u';break;
			case 'Ů':	c='U';break;
			case 'í':	c='i';break;
			case 'Í':	c='I';break;
			case 'ó':	c='o';break;
			case 'Ó':	c='O';break;
			case 'ý':	c='y';break;
			case 'Ý':	c='Y';break;
			case 'ž':	c='z';break;
			case 'Ž':	c='Z';break;	
			case 'ť':	c='t';break;
			case 'Ť':	c='T';break;	
			case 'ĺ':	c='i';break;
			case 'Ĺ':	c='I';break;	
			case 'ň':	c='n';break;
			case 'Ň':	c='N';break;	
			case 'ľ':	c='i';break;
			case 'Ľ':	c='I';break;	
			case 'ď':	c='d';break;
			case 'Ď':	c='D';break;	
			case 'ä':	c='a';break;
			case 'Ä':	c='A';break;
			case 'ö':	c='o';break;
			case 'Ö':	c='O';break;
			case 'ô':	c='o';break;
			case 'Ô':	c='O';break;
			case 'ü':	c='u';break;	
			case 'Ü':	c='U';break;	
		}
		if(c<0x80) {
			return c;
		} else {
			return '?';
		}
	}

	/**
	 * Two chars expand to several: "Straße ©" gives "Strasse (c)".
	 */
	public final static String toAscii(String s) {
		if(s==null) return null;
		int i, l;
		l=s.length();
		StringBuilder rtrn=new StringBuilder();
		char c;
		for(i=0;i<l;i++) {
			switch(c=s.charAt(i)) {
			case '©':
				rtrn.append("(c)");
				break;
			case 'ß':
				rtrn.append("ss");
				break;
			default:
				rtrn.append(StringUtils.toAsciiChar(c));
				break;
			}
		}
		return rtrn.toString();
	}
	
	/**
	 * After accent mapping, only ASCII letters and digits are kept and everything else becomes
	 * '_': "Příliš žluť" gives "Prilis_zlut". "©" still gives "(c)" with its parentheses.
	 */
	public final static String toIdentifier(String s) {
		if(s==null) return null;
		int i, l, c;
		char edited;
		StringBuilder sb=new StringBuilder();
		l=s.length();
		for(i=0;i<l;i++) {
			switch(c=s.charAt(i)) {
			case '©':
				sb.append("(c)");
				break;
			case 'ß':
				sb.append("ss");
				break;
			default:
				edited=StringUtils.toAsciiChar((char)c);
				if(('0'<=edited && edited<='9') || ('A'<=edited && edited<='Z') || ('a'<=edited && edited<='z')) {
					sb.append(edited);
				} else {
					edited='_';
					sb.append(edited);
				}				
			}
		}
		return sb.toString();
	}

	private static char[] hexDigits="0123456789ABCDEF".toCharArray();
	
	/**
	 * Two hex digits per byte, either case; an odd trailing digit is ignored, so "0aF" gives
	 * {0x0A}. Non-hex text throws NumberFormatException.
	 */
	public final static byte[] hexToBytes(String hexString) {
		byte[] rtrn=new byte[hexString.length()/2];
		for(int i=0;i<rtrn.length;i++) {
			rtrn[i]=(byte)Integer.parseInt(hexString.substring(i<<1, (i<<1)+2), 16);
		}
		return rtrn;
	}

	/**
	 * Masking with 0xff keeps negative bytes in 0-255, so -1 gives "FF".
	 */
	public final static String bytesToHex(byte[] data, int offset, int length) {
		char[] chars;
		int i, b;
		chars=new char[length<<1];
		for(i=0;i<length;i++) {
			b=data[offset+i]&0xff;
			chars[i<<1]=hexDigits[b >>>4];
			chars[(i<<1)+1]=hexDigits[b & 0x0f];
		}
		return new String(chars);
	}	
	
	/**
	 * Decomposes letters into base plus combining marks, then strips the marks: "Příliš" gives
	 * "Prilis". A converter is built on every call.
	 */
	public final static String removeAccents(String in) {
		String out;
		if(in!=null) {
			try {
				Converter ic=createTextNormalizer();
				out=ic.convert(in).replaceAll("\\p{InCombiningDiacriticalMarks}+", "");
			} catch(Throwable ex) {
				// Fallback when no converter can be built or it fails; unmapped non-ASCII chars
				// come out as '?'.
				out=StringUtils.toAscii(in);
			}
		} else {
			out=null;
		}
		return out;
	}
	
	/**
	 * Text for comparing words: accents removed and lower case, so "Vsedě" gives "vsede".
	 */
	public final static String normalize(String in) {
		return in == null ? null : removeAccents(in).toLowerCase();
	}

	/*
	 * Vrátit max 40 znaků
	 */
	public final static String truncateTo40(String in, int maxLen) {
		String rtrn=in;
		if(in!=null && in.length()>40) {
			rtrn=in.substring(0,40);
		} 
		return rtrn;
	}
	
	/**
	 * Keeps the first maxLen chars; null and shorter strings are returned as they are.
	 */
	public final static String truncate(String in, int maxLen) {
		String rtrn=in;
		if(in!=null && in.length()>maxLen) {
			rtrn=in.substring(0,maxLen);
		} 
		return rtrn;
	}
	
	

    /**
     * Prefers java.text.Normalizer with NFD, then sun.text.Normalizer's three-argument decompose.
     * If neither can be constructed, it throws ClassNotFoundException.
     */
    public static Converter createTextNormalizer() throws ClassNotFoundException {
        try {
            return new ReflectiveInstanceInvoker();
        } catch (Exception e) {
        }

        try {
            return new ReflectiveStaticInvoker();
        } catch (Exception e) {
        }

        throw new ClassNotFoundException("Text normalizer not found");
    }
    
    /**
     * Returns the first public method named normalize, or null if there is none.
     */
    public static Method findNormalizeMethod() throws ClassNotFoundException {
        Class klass = Class.forName("java.text.Normalizer");
        Method[] methods = klass.getMethods();
        
        for (int i = 0; i < methods.length; i++) {
            if (methods[i].getName().equals("normalize")) return methods[i];
        }
        
        return null;
    }
    
    /**
     * Reads the static NFD constant through reflection; null if no such field exists.
     */
    public static Object findNfdForm() throws ClassNotFoundException, IllegalAccessException {
        Class klass = Class.forName("java.text.Normalizer$Form");
        Field[] fields = klass.getDeclaredFields();
        Object nfd = null;
        
        for (Field field : fields) {
            if (field.getName().equals("NFD")) {
                nfd = field.get(null);
            }
        }
        
        return nfd;
    }
    
    /**
     * Returns the first public decompose taking three parameters, or null.
     */
    public static Method findDecomposeMethod() throws ClassNotFoundException {
        Class klass = Class.forName("sun.text.Normalizer");
        Method[] methods = klass.getMethods();
        
        for (int i = 0; i < methods.length; i++) {
            if (methods[i].getName().equals("decompose") && methods[i].getGenericParameterTypes().length == 3) return methods[i];
        }
        
        return null;
    }
}
