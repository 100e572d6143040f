/*
 * Orders listing entries with every directory ahead of every file, and entries of the same kind by
 * name ignoring case.
 */
package com.renrolix.mobilink.jazzwifi2.wifidisk.file;

import java.util.Comparator;

public class WifiDiskFileCompare implements Comparator<WifiDiskFileInformation> {

	@Override
	public int compare(WifiDiskFileInformation first, WifiDiskFileInformation second) {
		boolean bothDir = first.isTypeDirectory() && second.isTypeDirectory();
		boolean bothFile = !first.isTypeDirectory() && !second.isTypeDirectory();
		if (!bothDir && !bothFile)
		{
			if (first.isTypeDirectory()) {
				return -1;
			} else {
				return 1;
			}
		}

        String name0 = first.name;
        String name1 = second.name;
        // Uppercasing makes "apple" sort before "Banana", since "APPLE" precedes "BANANA".
        return name0.toUpperCase().compareTo(name1.toUpperCase());
	}
}
