/*
 * Plain holder for one record's id, title, path and start and end dates.
 */
package cz.jalrofen.sanitka.report;

import java.util.Date;

/***************************************************************************************************
 * UI data structures.
 */
public final class RecordInfo {

	long recordId;

	String title;

	String path;

	Date startDate;

	Date endDate;

}
