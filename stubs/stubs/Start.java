package stubs;

import com.cz.gameplat.GameplatApplication;

/**
 * The start on this machine: starts the stand-ins of the outside servers, then the program.
 */
public class Start {

    public static void main(String[] args) {
        EsportsFeedStub.start();
        PayGatewayStub.start();
        HbStub.start();
        PgStub.start();
        GameplatApplication.main(args);
    }
}
