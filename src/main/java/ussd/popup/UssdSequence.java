/*
 * Supplies scripted USSD replies in place of real ones. In the default mode nextStep returns its
 * argument unchanged. In the other modes it walks one of four prebuilt four-step scripts,
 * advancing a shared position on each call. Every script opens with two blank replies and an empty
 * type-2 reply and ends on a scripted message, and once the end is reached the last step repeats.
 */
package ussd.popup;

import com.renrolix.mobilink.jazzwifi2.http.json.ussd.Ussd;

import java.util.ArrayList;
import java.util.List;

public class UssdSequence {

    /**
     * Only the default mode is assigned in this class; the other values select a script in
     * nextStep.
     */
    private static final int MODE_DEFAULT = 0;
    private static final int MODE_PRIMARY_BALANCE = 1;
    private static final int MODE_FALLBACK = 2;
    private static final int MODE_SECONDARY_BALANCE = 3;
    private static final int MODE_CONTACT = 4;

    private int mode = MODE_DEFAULT;
    /**
     * Index of the next step in the active script, shared by all modes; no method here sets it
     * back to 0.
     */
    private int position = 0;

    private List<Ussd> primaryBalanceSteps;
    private List<Ussd> fallbackSteps;
    private List<Ussd> secondaryBalanceSteps;
    private List<Ussd> contactSteps;

    /**
     * Each builder creates new Ussd objects, so no two scripts share an instance.
     */
    public UssdSequence() {
        primaryBalanceSteps = buildPrimaryBalanceSteps();
        fallbackSteps = buildFallbackSteps();
        secondaryBalanceSteps = buildSecondaryBalanceSteps();
        contactSteps = buildContactSteps();
    }

    private List<Ussd> buildSecondaryBalanceSteps() {
        List<Ussd> ussdSequence = new ArrayList<>();
        ussdSequence.add(emptyUssd());
        ussdSequence.add(emptyUssd());
        ussdSequence.add(backUssd());

        ussdSequence.add(balanceUssd());
        return ussdSequence;
    }

    private List<Ussd> buildContactSteps() {
        List<Ussd> ussdSequence = new ArrayList<>();
        ussdSequence.add(emptyUssd());
        ussdSequence.add(emptyUssd());
        ussdSequence.add(backUssd());

        ussdSequence.add(contactUssd());
        return ussdSequence;
    }

    private List<Ussd> buildFallbackSteps() {
        List<Ussd> ussdSequence = new ArrayList<>();
        ussdSequence.add(emptyUssd());
        ussdSequence.add(emptyUssd());
        ussdSequence.add(backUssd());

        ussdSequence.add(fallbackUssd());
        return ussdSequence;
    }



    private List<Ussd> buildPrimaryBalanceSteps() {
        List<Ussd> ussdSequence = new ArrayList<>();
        ussdSequence.add(emptyUssd());
        ussdSequence.add(emptyUssd());
        ussdSequence.add(backUssd());

        ussdSequence.add(balanceUssd());
        return ussdSequence;
    }

    private Ussd contactUssd() {
        return createUssd("1", "Contact Number 03000000001 is configured for your MBB Device 03000000002"
                + "\n" + "0:Main Menu");
    }

    /**
     * Wraps the type and text in a fresh UssdDTO inside a new Ussd, since both are read through
     * the nested ussd field.
     */
    private Ussd createUssd(String ussdType, String ussdString) {
        Ussd ussd = new Ussd();
        ussd.ussd = new Ussd.UssdDTO();
        ussd.ussd.ussdType = ussdType;
        ussd.ussd.ussdString = ussdString;
        return ussd;
    }

    private Ussd balanceUssd() {
        return createUssd("1", "Balance available in your MBB Device 03000000003 is Rs.261.08 "
                + "0:Main Menu");
    }

    /**
     * Null type with a single space as text, used as the two opening filler steps of each script.
     */
    private Ussd emptyUssd() {
        return createUssd(null, " ");
    }

    private Ussd backUssd() {
        return createUssd("2", "");
    }

    private Ussd fallbackUssd() {
        return createUssd("2", "dakjsdhkajsndkasnuichuiawe");
    }

    /**
     * In default mode the incoming reply passes through and position is left unchanged.
     */
    public Ussd nextStep(Ussd ussd) {
        if(MODE_DEFAULT == mode)
            return ussd;

        Ussd nextUssd = null;
        if(MODE_PRIMARY_BALANCE == mode){
            // Clamping keeps the index on the last step: with four steps, calls return steps 0, 1,
            // 2 and 3, then step 3 again on every later call.
            if(position >= primaryBalanceSteps.size())
                position = primaryBalanceSteps.size() - 1;
            nextUssd = primaryBalanceSteps.get(position);

        } else if(MODE_FALLBACK == mode) {
            if(position >= fallbackSteps.size())
                position = fallbackSteps.size() - 1;
            nextUssd = fallbackSteps.get(position);

        } else if(MODE_SECONDARY_BALANCE == mode) {
            if(position >= secondaryBalanceSteps.size())
                position = secondaryBalanceSteps.size() - 1;
            nextUssd = secondaryBalanceSteps.get(position);

        } else if(MODE_CONTACT == mode) {
            if(position >= contactSteps.size())
                position = contactSteps.size() - 1;
            nextUssd = contactSteps.get(position);

        }

        // Runs even after clamping, so once the script has ended position moves between 3 and 4 on
        // each call.
        position++;

        return nextUssd;
    }

}
