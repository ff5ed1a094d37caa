/*
 * Creates and tracks recording tracks, one per UUID, in a single eagerly built instance.
 * createTrack gives each track a folder under the user collection directory and a matching path
 * under the current collection directory, and makes it the current track; removeTrack forgets it
 * and clears currentTrack if it was current. Both lock on the class so they don't interleave.
 */
package map.android.baidu.lutao.record;

import java.io.File;
import java.util.LinkedList;
import java.util.Queue;
import java.util.UUID;

import map.android.baidu.lutao.api2.CollectionFiles;

public class RecordManager {

    private static RecordManager instance = new RecordManager();

    private Queue<Track> tracks = new LinkedList<>();
    private Track currentTrack;

    private RecordManager() {
    }

    public static RecordManager getInstance() {
        return instance;
    }

    public Track getCurrentTrack(){
        return currentTrack;
    }

    public void removeTrack(Track track) {
        synchronized (RecordManager.class) {
            tracks.remove(track);
            if (currentTrack == track) {
                currentTrack = null;
            }
        }
    }

    public boolean createTrack() {
        synchronized (RecordManager.class) {
            String uuid = UUID.randomUUID().toString();
            File trackDir = new File(CollectionFiles.userCollectionFile(), uuid);
            File networkDir = new File(CollectionFiles.currentCollectionFile(), uuid);

            // Retries with a new UUID until the name is free in both directories, so a new track
            // never reuses an existing folder.
            while (trackDir.exists() || networkDir.exists()) {
                uuid = UUID.randomUUID().toString();
                trackDir = new File(CollectionFiles.userCollectionFile(), uuid);
                networkDir = new File(CollectionFiles.currentCollectionFile(), uuid);
            }

            // Only the track folder is created; networkDir stays a path.
            trackDir.mkdirs();
            File taskFile = new File(trackDir, CollectionFiles.TRACK_FILE);

            Track track = new Track(uuid, trackDir, networkDir, taskFile, System.currentTimeMillis());
            currentTrack = track;
            // LinkedList.offer always returns true, so this returns true.
            if (!tracks.offer(track)) {
                return false;
            }
            return true;
        }
    }
}
