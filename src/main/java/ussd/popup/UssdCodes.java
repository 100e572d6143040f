/*
 * Static catalogue of USSD dial strings. Named getters and the package lookup reach single codes
 * by fixed index into codes. codeGroups holds three-member families whose first entry is the base
 * code and whose later entries are variants. getCodeByIndex maps numeric package ids to a code
 * either directly or through getGroupItem. Reordering either array silently changes what every
 * index-based accessor returns.
 */
package ussd.popup;

public class UssdCodes {

    /**
     * Order matters: the accessors below read entries 0, 7, 8, 9, 10, 11, 16, 17, 18 and 19 by
     * position.
     */
    public static final String[] codes =
            new String[] {
                    "*6363*3#",
                     "*117*71*2#" ,
                     "*117*73*2#" ,
                     "*117*62*2#" ,
                     "*117*81*2#" ,
                     "*117*74*2#" ,

                     "*117*36#",
                     "*6363*2#",
                     "*6363*6#",

                     "*117*71#",
                     "*117*73#",
                     "*117*74#",

                     "*117*71*4#",
                     "*117*73*4#",
                     "*117*74*4#",

                     "*6363*7#",
                     "*123*xx#",

                     "*6363*4#",
                     "*117*15#",
                     "*117*16#",
                     "*117*36*4#",
                     "*117*36*2#",
                     "*117*17*2#",
                     "*117*15*4#",
                     "*117*18*2#",
                     "*117*16*4#",
            };

    /**
     * Each row is indexed 0 to 2 by the type argument of getGroupItem.
     */
    private static final String[][] codeGroups = {
            new String[] {"*117*71#", "*117*71*2#", "*117*71*4#",},
            new String[] {"*117*73#", "*117*73*2#", "*117*73*4#",},
            new String[] {"*117*36#", "*117*36*2#", "*117*36*4#",},
            new String[] {"*117*74#", "*117*74*2#", "*117*74*4#",},
            new String[] {"*117*15#", "*117*17*2#", "*117*15*4#"},
            new String[] {"*117*16#", "*117*18*2#", "*117*16*4#"},
    };

    public static final String[] amounts = new String[] {
            "1,591",
            "1,739",
            "2,273",
            "5,000",
            "10,909",
    };

    public static final String getCode6363Three() {
        return codes[0];
    }

    public static String getCode6363Two(){
        return codes[7];
    }

    public static String getCode6363Six(){
        return codes[8];
    }

    public static String getCode6363Option4() {
        return codes[17];
    }

    private static String[] codesGroup71() {
        return codeGroups[0];
    }

    private static String[] codesGroup73() {
        return codeGroups[1];
    }

    private static String[] codesGroup36() {
        return codeGroups[2];
    }

    private static String[] codesGroup74() {
        return codeGroups[3];
    }

    private static String[] codesGroup15() {
        return codeGroups[4];
    }

    private static String[] codesGroup16() {
        return codeGroups[5];
    }

    public static final String buildCode123(String password) {
        // Fills the xx placeholder, so a password of 42 yields *123*42#; the value is inserted as
        // given, without checks.
        return codes[16].replace("xx", password);
    }

    /**
     * Maps group ids 10, 11, 12, 6, 15 and 13 to a family; any other id returns null, and a type
     * outside 0 to 2 throws ArrayIndexOutOfBoundsException.
     */
    private static String getGroupItem(int group, int type) {
        String resultCode = null;
        switch (group) {
            case 10:{resultCode = codesGroup71()[type]; break;}
            case 11:{resultCode = codesGroup73()[type]; break;}
            case 12:{resultCode = codesGroup74()[type]; break;}
            case 6:{resultCode = codesGroup36()[type]; break;}
            case 15:{resultCode = codesGroup15()[type]; break;}
            case 13:{resultCode = codesGroup16()[type]; break;}
        }

        return resultCode;
    }

    /**
     * Group ids always resolve to the family's first member (type 0). Ids 1, 2 and 3 share one
     * code. Any id not listed, such as 4 or 7, returns null, so callers must handle null.
     */
    public static final String getCodeByIndex(int packageId) {
        String resultCode = null;
        switch (packageId) {
            case 10:
            case 11:
            case 12:
            case 6:
            case 15:
            case 13:{resultCode = getGroupItem(packageId, 0); break;}
            case 0:{resultCode = codes[9]; break;}
            case 1:
            case 2:
            case 3:{resultCode = codes[10]; break;}
            case 5:{resultCode = codes[11]; break;}
            case 9:{resultCode = codes[18]; break;}
            case 16:{resultCode = codes[19]; break;}
        }

        return resultCode;
    }

}
