// Stand-in for ksoap2's SoapSerializationEnvelope (repackaged): writes the header elements and the SoapObject
// body as a SOAP 1.1 envelope, and reads the response: getResponse() is the text of the first element inside
// the method's response element (e.g. <XResult>), or throws the fault's faultstring.
package org.repackage.ksoap2.serialization;

import org.kxml2.kdom.Element;
import org.kxml2.kdom.Node;
import org.repackage.ksoap2.SoapEnvelope;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlSerializer;

import java.io.IOException;

public class SoapSerializationEnvelope extends SoapEnvelope {
    /** .NET services: the properties are written in the method's namespace. */
    public boolean dotNet;

    public SoapSerializationEnvelope(int version) {
        super(version);
    }

    public void setOutputSoapObject(Object soapObject) {
        bodyOut = soapObject;
    }

    public void write(XmlSerializer xml) throws IOException {
        xml.startDocument("UTF-8", null);
        xml.setPrefix("i", XSI);
        xml.setPrefix("v", ENV);
        xml.startTag(ENV, "Envelope");
        xml.startTag(ENV, "Header");
        if (headerOut != null) {
            for (Element e : headerOut) {
                e.write(xml);
            }
        }
        xml.endTag(ENV, "Header");
        xml.startTag(ENV, "Body");
        SoapObject body = (SoapObject) bodyOut;
        xml.setPrefix("n0", body.getNamespace());
        xml.startTag(body.getNamespace(), body.getName());
        String propertyNs = dotNet ? body.getNamespace() : "";
        for (int i = 0; i < body.getPropertyCount(); i++) {
            xml.startTag(propertyNs, body.getPropertyName(i));
            Object value = body.getProperty(i);
            if (value == null) {
                xml.attribute(XSI, "nil", "true");
            } else {
                xml.text(value.toString());
            }
            xml.endTag(propertyNs, body.getPropertyName(i));
        }
        xml.endTag(body.getNamespace(), body.getName());
        xml.endTag(ENV, "Body");
        xml.endTag(ENV, "Envelope");
        xml.endDocument();
    }

    /** Reads the envelope; bodyIn becomes the first element in the Body. */
    public void parse(XmlPullParser parser) throws IOException, XmlPullParserException {
        bodyIn = null;
        while (parser.next() != XmlPullParser.END_DOCUMENT) {
            if (parser.getEventType() == XmlPullParser.START_TAG && "Body".equals(parser.getName())
                    && ENV.equals(parser.getNamespace())) {
                while (parser.nextTag() == XmlPullParser.START_TAG) {
                    Element e = new Element();
                    e.parse(parser);
                    if (bodyIn == null) {
                        bodyIn = e;
                    }
                }
                return;
            }
        }
    }

    public Object getResponse() throws IOException {
        if (!(bodyIn instanceof Element)) {
            return null;
        }
        Element response = (Element) bodyIn;
        if ("Fault".equals(response.getName())) {
            Element fault = child(response, "faultstring");
            throw new IOException(fault != null ? text(fault) : "SOAP fault");
        }
        for (int i = 0; i < response.getChildCount(); i++) {
            Element result = response.getElement(i);
            if (result != null) {
                return "true".equals(result.getAttributeValue(XSI, "nil")) ? null : text(result);
            }
        }
        return null;
    }

    private static Element child(Element parent, String name) {
        for (int i = 0; i < parent.getChildCount(); i++) {
            Element e = parent.getElement(i);
            if (e != null && name.equals(e.getName())) {
                return e;
            }
        }
        return null;
    }

    private static String text(Element e) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < e.getChildCount(); i++) {
            if (e.getType(i) == Node.TEXT || e.getType(i) == Node.CDSECT || e.getType(i) == Node.ENTITY_REF) {
                sb.append(e.getText(i));
            } else if (e.getType(i) == Node.ELEMENT) {
                sb.append(text(e.getElement(i)));
            }
        }
        return sb.toString();
    }
}
