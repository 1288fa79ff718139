/*
 * Stores one byte array per named RecordStore and reads it back. Each save replaces the whole
 * store, so the data always sits in the store's first record.
 */
import javax.microedition.rms.RecordStore;

public class RecordStorage {
	public static boolean saveRecord(
    		String name, byte[] data, int offset, int length){
    	RecordStore rs=null;
     	boolean success=false;
        	try{
                // Deleting first leaves a fresh store whose only record gets ID 1; a missing store
                // makes this fail, and the failure is ignored.
                RecordStore.deleteRecordStore(name);
        	}catch(Exception e){}
        	try{
                rs = RecordStore.openRecordStore(name, true);
                rs.addRecord(data, offset, length);

                rs.closeRecordStore();
                success=true;
        	}catch(Exception e){
                try{ rs.closeRecordStore(); }catch(Exception x){}
        	}
  
        return success;
    }
    
    public static byte[] loadRecord(String name){
    	RecordStore rs = null;
        byte[] data=null;
       
            try{
                rs = RecordStore.openRecordStore(name, false);
                // Record IDs in a RecordStore start at 1. If any step fails, the method returns
                // null.
                data=rs.getRecord(1);
                rs.closeRecordStore();
                rs=null;
                if(data!=null){
                	return data;
                }
            }catch (Exception e){
                try{ rs.closeRecordStore(); }catch(Exception x){}
            } 
        
        return data;
    }
    
}
