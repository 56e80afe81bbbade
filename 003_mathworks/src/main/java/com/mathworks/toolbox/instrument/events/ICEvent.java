package com.mathworks.toolbox.instrument.events;

import java.util.Hashtable;

/**
 * An event handed to a host callback: its type and its data. The data of an Error event is an
 * ICErrorEvent, of a PinStatus event an ICPinEvent; other events carry AbsTime (and, with a name
 * and value, Property/Value; for a received datagram its address, port and length) in a table.
 */
public class ICEvent {

    public String Type;
    public Object Data;

    public ICEvent(String type, double[][] absTime) {
        Type = type;
        Hashtable<String, Object> data = new Hashtable<String, Object>();
        data.put("AbsTime", absTime);
        Data = data;
    }

    public ICEvent(String type, double[][] absTime, String message) {
        Type = type;
        Data = new ICErrorEvent(absTime, message);
    }

    public ICEvent(String type, double[][] absTime, String name, Object value) {
        Type = type;
        if (type.equals("PinStatus")) {
            Data = new ICPinEvent(absTime, name, String.valueOf(value));
        } else {
            Hashtable<String, Object> data = new Hashtable<String, Object>();
            data.put("AbsTime", absTime);
            data.put("Property", name);
            if (value != null) {
                data.put("Value", value);
            }
            Data = data;
        }
    }

    public ICEvent(String type, double[][] absTime, String address, int port, int length) {
        Type = type;
        Hashtable<String, Object> data = new Hashtable<String, Object>();
        data.put("AbsTime", absTime);
        data.put("DatagramAddress", address);
        data.put("DatagramPort", new Double(port));
        data.put("DatagramLength", new Double(length));
        Data = data;
    }
}
