/*
 * A plain data holder for a numbered entry with a name, a code and start and end dates. Two static
 * comparator tables are built once when the class is initialized.
 */
package cz.jalrofen.sanitka;

import java.util.Comparator;
import java.util.Date;

public final class ServiceRecord {
	public int number;
	public String code;
	public String name;
	public Date startDate, endDate;

	public ServiceRecord(int number, String name, String code, Date start, Date end) {
		this.number = number;
		this.name = name;
		this.code = code;
		this.startDate = start;
		this.endDate = end;
	}
	
	/**
	 * Positions 0 to 3 sort by name, code, start date and end date.
	 */
	public static Comparator[] sortComparators = new Comparator [] {
	    new ServiceRecordNameComparator(),
	    new CodeComparator(),
	    new DateComparator(),
	    new EndDateComparator(),
	  };

	/**
	 * These four instances are created once and shared. The field is public and not final, so any
	 * code can replace the whole table.
	 */
	public static Comparator [] filterComparators = new Comparator [] {
	    new EntryByBTextDesc(),
	    new EntryByCCollatedDesc(),
	    new EntryByDTextDesc(),
	    new EntryByETextDesc(),
	  };
}
