import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Proxy;

import org.junit.BeforeClass;
import org.junit.Test;
import org.microemu.MIDletBridge;
import org.microemu.MicroEmulator;
import org.microemu.util.MemoryRecordStoreManager;

/** The save's record store, through MicroEmulator's RMS kept in memory. */
public class RecordStorageTest
{
    @BeforeClass
    public static void phone()
    {
        final MemoryRecordStoreManager rms = new MemoryRecordStoreManager();
        MIDletBridge.setMicroEmulator((MicroEmulator) Proxy.newProxyInstance(
                RecordStorageTest.class.getClassLoader(), new Class<?>[] {MicroEmulator.class},
                (proxy, method, args) -> method.getName().equals("getRecordStoreManager") ? rms : null));
    }

    @Test
    public void aSavedRecordIsLoadedBackAndASecondSaveReplacesIt()
    {
        byte[] first = {1, 2, 3, 4, 5};
        assertTrue(RecordStorage.saveRecord("save", first, 1, 3));
        assertArrayEquals(new byte[] {2, 3, 4}, RecordStorage.loadRecord("save"));

        byte[] second = {9, 8};
        assertTrue(RecordStorage.saveRecord("save", second, 0, 2));
        assertArrayEquals(second, RecordStorage.loadRecord("save"));
    }

    @Test
    public void aStoreNeverSavedLoadsAsNull()
    {
        assertNull(RecordStorage.loadRecord("never-saved"));
    }
}
