// Stand-in for ksoap2's SoapEnvelope (repackaged): the header elements and body of a SOAP 1.1 message.
package org.repackage.ksoap2;

import org.kxml2.kdom.Element;

public class SoapEnvelope {
    public static final int VER11 = 110;
    public static final String ENV = "http://schemas.xmlsoap.org/soap/envelope/";
    public static final String XSI = "http://www.w3.org/2001/XMLSchema-instance";

    public final int version;
    public Element[] headerOut;
    public Object bodyOut;
    /** What the last call received: the first element inside the response's Body, as a kdom Element. */
    public Object bodyIn;

    public SoapEnvelope(int version) {
        this.version = version;
    }
}
