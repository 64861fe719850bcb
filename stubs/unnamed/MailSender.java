package unnamed;

/**
 * STAND-IN for the SMS billing service that MailPanel's purchase goes through. The phone's paid
 * SMS gateway cannot be reached here, so this stand-in always answers unpaid: nothing is ever
 * granted in the game. Only tests may answer paid, by putting their own subclass into
 * BaseWidget.canvas.
 */
public class MailSender {
    /** Sends one purchase message for the offer; true when the service answers paid. */
    public boolean send(int offerId) {
        return false;
    }

    /** Ends the purchase session; the stand-in holds no SMS connection, so none is closed. */
    public void stopGame() {
    }
}
