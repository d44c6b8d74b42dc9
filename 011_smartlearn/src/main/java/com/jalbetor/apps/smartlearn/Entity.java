/*
 * A plain record of fields (mac, online id, registration, pin, demo counts, network settings,
 * cipher key and iv) that converts to and from a JSONObject under short keys. fromJSON reads the
 * keys in a fixed order and treats pin, cky and ivk as optional. toJSON writes every field and
 * passes through the library's put.
 */
package com.jalbetor.apps.smartlearn;

import org.json.me.JSONObject;

public class Entity{
    private String mac;
    private int onlineID;
    private boolean registered;
    private String pin;
    private int networkConnections;
    private boolean isNetworkCode;
    private int networkDemoCount;
    private int demoCount;
    private String cipherKey;
    private String iv;

    public String getMac(){
        return mac;
    }

    public void setMac(String mac){
        this.mac=mac;
    }

    public int getOnlineID(){
        return onlineID;
    }

    public void setOnlineID(int onlineID){
        this.onlineID=onlineID;
    }

    public boolean isRegistered(){
        return registered;
    }

    public void setRegistered(boolean registered){
        this.registered=registered;
    }

    public String getPin(){
        return pin;
    }

    public void setPin(String pin){
        this.pin=pin;
    }

    public int getNetworkConnections(){
        return networkConnections;
    }

    public void setNetworkConnections(int max){
        networkConnections=max;
    }
    
    public void setCipherKey(String cipherKey){
        this.cipherKey=cipherKey;
    }
    
    public String getCipherKey(){
        return cipherKey;
    }

    public void setIv(String iv){
        this.iv=iv;
    }
    
    public String getIv(){
        return iv;
    }
    
    public boolean isNetworkCode(){
        return isNetworkCode;
    }

    public void setIsNetworkCode(boolean isNetworkCode){
        this.isNetworkCode=isNetworkCode;
    }

    public void setNetworkDemoCount(int networkDemoCount){
        this.networkDemoCount=networkDemoCount;
    }
    
    public int getNetworkDemoCount(){
        return networkDemoCount;
    }
    
    public void setDemoCount(int demoCount){
        this.demoCount=demoCount;
    }
    
    public int getDemoCount(){
        return demoCount;
    }
    
    /**
     * Reads the keys in order: mac, oid, reg, pin, ddc, inc, ndc, net, cky, ivk. The first missing
     * or ill-typed required key throws, the trace is printed, and a partly filled entity is
     * returned. For example, without "ddc" the mac, id, reg and pin fields are set, while the
     * later fields keep their defaults of 0, false or null.
     */
    public static Entity fromJSON(JSONObject obj){
        Entity entity=new Entity();
        
        try{
            entity.mac=obj.getString("mac");
            entity.onlineID=obj.getInt("oid");
            entity.registered=obj.getBoolean("reg");
            // A has check makes a missing key give null rather than an exception.
            entity.pin=obj.has("pin") ? obj.getString("pin") : null;
            entity.demoCount=obj.getInt("ddc");
            entity.isNetworkCode=obj.getBoolean("inc");
            entity.networkDemoCount=obj.getInt("ndc");
            entity.networkConnections=obj.getInt("net");
            entity.cipherKey=obj.has("cky") ? obj.getString("cky") : null;
            entity.iv=obj.has("ivk") ? obj.getString("ivk") : null;
        }catch(Exception e){
            e.printStackTrace();
        }
        
        return entity;
    }
    
    public JSONObject toJSON(){
        var object=new JSONObject();
        
        try{
            // A null mac is written as an empty string because fromJSON reads "mac" with getString
            // and no has check.
            object.put("mac", mac == null ? "" : mac);
            object.put("oid", onlineID);
            object.put("reg", registered);
            object.put("pin", pin);
            object.put("inc", isNetworkCode);
            object.put("ddc", demoCount);
            object.put("ndc", networkDemoCount);
            object.put("net", networkConnections);
            object.put("cky", cipherKey);
            object.put("ivk", iv);
        }catch(Exception e){
            e.printStackTrace();
        }
        
        return object;
    }
}
