/*
 * Groups the rte, xfrm, com, schM and os accessors read from XML under matching element names.
 */
package com.welnovik.rtecv.model.base;

import com.welnovik.rtecv.model.ImObject;
import com.welnovik.rtecv.model.ReportInternalClass;

import javax.xml.bind.annotation.XmlElement;

@ReportInternalClass
public class ImEcuCAccessor extends ImObject {

    @XmlElement(name = "rte")
    private ImRteEcuCAccessor rte;

    @XmlElement(name = "xfrm")
    public ImXfrmEcuCAccessor xfrm;

    @XmlElement(name = "com")
    private ImComEcuCAccessor com;

    @XmlElement(name = "schM")
    private ImSchMEcuCAccessor schM;

    @XmlElement(name = "os")
    private ImOsEcuCAccessor os;

    {
        // The instance initializer creates each accessor before any constructor body runs, so
        // every getter returns a non-null object on a fresh instance. Unmarshalling may replace an
        // accessor with one read from the XML.
        rte = new ImRteEcuCAccessor();
        xfrm = new ImXfrmEcuCAccessor();
        com = new ImComEcuCAccessor();
        schM = new ImSchMEcuCAccessor();
        os = new ImOsEcuCAccessor();
    }

    public ImRteEcuCAccessor getRte() {
        return rte;
    }

    public ImXfrmEcuCAccessor getXfrm() {
        return xfrm;
    }

    public ImComEcuCAccessor getCom() {
        return com;
    }

    public ImSchMEcuCAccessor getSchM() {
        return schM;
    }

    public ImOsEcuCAccessor getOs() {
        return os;
    }
}
