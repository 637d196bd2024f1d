/*
 * Types of simple reason code lists. Each constant pairs the numeric TYPE value stored in
 * CISELNIK_SIMPLE with a display label.
 */
package cz.jalrofen.sanitka.report;

/***************************************************************************************************
 * Transport reason code.
 */
public enum ReasonCode {

	/** 
	 * 1 - DŮVODY DOPROVODU
	 */
	DUVOD_DOPROVODU(1,"Důvody doprovodu"),


	/**
	 * 2 - DŮVODY JINAM
	 */
	DUVOD_JINAM(2,"Důvody jinam"),


	/**
	 * 3 - DŮVODY TRANSPORTU
	 */
	DUVOD_TRANSPORTU(3,"Důvody transportu"),


	/**
	 * 4 - POKYNY_POSÁDCE
	 */
	POKYNY_POSADCE(4,"Pokyny posádce"),


	/**
	 * 5 - spec. požadavky
	 */
	SPECIALNI_POZADAVKY(5,"Speciální požadavky");


	/**
	 * Put straight into SQL as the TYPE column value by CodelistImportListener.
	 */
	final int code;

	final String label;


	private ReasonCode(final int code, final String label) {
		this.code=code;
		this.label=label;
	}

}
