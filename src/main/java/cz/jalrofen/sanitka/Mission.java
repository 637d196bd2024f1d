/*
 * Holds one mission record as public mutable fields, with helpers that render its type and flags
 * as short text codes. The static preferredType is read by every comparator in this package, so
 * setting it moves missions of that type ahead of all others in any sort. Two static arrays hold
 * comparator instances in a fixed order for ascending and reversed sorts. Each comparator casts
 * its arguments to Mission.
 */
package cz.jalrofen.sanitka;

import java.util.Comparator;
import java.util.Date;

public final class Mission {

	public int sequence;
	public Date date;
	public Date startDate;
	public Date endDate;
	public int status;
	public String code;
	public String title;
	public String lastName;
	public String firstName;
	public int delayed;
	public int planned;
	public int internal;
	public int kind;
	/**
	 * Zero means open and any non-zero value means closed; the comparators test only closed != 0.
	 */
	public int closed;
	public int shared;
	public int excluded;
	public int kept;
	public double distance;

	/**
	 * Filled from strings by the constructor. Integer.MAX_VALUE stands for a missing or unparsable
	 * value.
	 */
	public int minValue;
	public int maxValue;

	public int type;
	public int priority;
	public double weight;
	public int urgent;
	public int groupId;

	public String place;
	public String address;
	public String comment;
	public String note;

	public int serial;

	/**
	 * Zero turns off the type preference in all comparators. Because it is static, change it only
	 * between sorts, since a change during a sort makes its comparisons disagree.
	 */
	public static int preferredType = 0;

	public static Comparator[] comparators = {
		new ByPriority(),
		new EntryIndexComparator(),
		new RecordByHText(),
		new RecordByIDate(),
		new RecordByJDate(),
		new RecordByCAscending(),
		new RecordByEAscending(),
		new RecordByDAscending(),
		new RecordByKText(),
		new ByTitle(),
		new ByLastName(),
		new ByFirstName(),
		new ByKind(),
		new ByWeight()
	};

	public static Comparator[] reversedComparators = {
		new ByPriorityDescending(),
		new ByTypeDescending(),
		new ByDateDescending(),
		new EntryStartDateComparator(),
		new EntryEndDateComparator(),
		new EntryCountDescComparator(),
		new EntryEDescComparator(),
		new EntryDDescComparator(),
		new EntryKNameDescComparator(),
		new EntryLNameDescComparator(),
		new EntryMTextComparator(),
		new EntryNTextComparator(),
		new RecordByFlagsAndCounts(),
		new RecordByADescending()
	};

	/**
	 * Stores the three booleans as 1 or 0, so ByKind can subtract them and flagsCode can test them
	 * as non-zero. All other arguments are stored unchanged, except the two value strings.
	 */
	public Mission(int sequence, int groupId, int type, int priority, Date date, Date startDate, Date endDate, int status,
			String code, String title, String lastName, String firstName, boolean delayed, boolean planned, boolean internal,
			int kind, int closed, int shared, int kept, int excluded, double weight, int urgent, String minValue,
			String maxValue) {
		this.sequence = sequence;
		this.groupId = groupId;
		this.type = type;
		this.priority = priority;
		this.date = date;
		this.startDate = startDate;
		this.endDate = endDate;
		this.status = status;
		this.code = code;
		this.title = title;
		this.lastName = lastName;
		this.firstName = firstName;
		this.delayed = delayed ? 1 : 0;
		this.planned = planned ? 1 : 0;
		this.internal = internal ? 1 : 0;
		this.kind = kind;
		this.closed = closed;
		this.shared = shared;
		this.kept = kept;
		this.excluded = excluded;
		this.weight = weight;
		this.urgent = urgent;
		// A null or non-numeric string, such as "12a", becomes Integer.MAX_VALUE. Catching
		// Throwable also turns any error during parsing into that value.
		try { this.minValue = (minValue != null) ? Integer.parseInt(minValue) : Integer.MAX_VALUE; } catch (Throwable t) { this.minValue = Integer.MAX_VALUE; }
		try { this.maxValue = (maxValue != null) ? Integer.parseInt(maxValue) : Integer.MAX_VALUE; } catch (Throwable t) { this.maxValue = Integer.MAX_VALUE; }
	}

	/**
	 * Negative types render as "I" plus the absolute value, so -3 gives "I3". Types 1 to 4 have
	 * fixed codes, and every other value, including 0 and 5, gives "PCR".
	 */
	public final String typeLabel() {
		String result = (type < 0)
				? ("I" + (-type))
				: ((type == 1)
						? "TRAN"
						: ((type == 2)
								? "LSPP"
								: (
									(type == 3) ? "ZS"
											: ((type == 4) ? "NP" : "PCR")
									)
								)
							);
		return result;
	}

	/**
	 * Appends one letter per non-zero flag in a fixed order. Kind 4 gives "E" and any other
	 * non-zero kind gives "C". Example: urgent 1, kind 2, planned 1 and groupId 5 give "!CP*".
	 */
	public final String flagsCode() {
		String result = "";
		if (urgent != 0) result += "!";
		if (kind != 0) result += (kind == 4) ? "E" : "C";
		if (delayed != 0) result += "D";
		if (internal != 0) result += "I";
		if (kept != 0) result += "K";
		if (planned != 0) result += "P";
		if (shared != 0) result += "S";
		if (excluded != 0) result += "X";
		if (groupId > 0) result += "*";
		return result;
	}

}
