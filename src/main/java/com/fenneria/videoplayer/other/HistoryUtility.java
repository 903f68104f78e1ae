package com.fenneria.videoplayer.other;

import android.content.Context;

import com.fenneria.videoplayer.model.Video;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/*
 * Stores and reads the details of the last played videos (maximum of 10)
 * in internal storage, in JSON format.
 */

public class HistoryUtility {
    private static final String HISTORY = "history";

    //This function provides the function for adding video details to the history.
    //A video that is already present in the history is not added again.
    public static void addItem(Context context,Video video)
    {
        JSONArray jsonArray=new JSONArray();
        JSONObject jsonObject=video.toJSONObject();
        List<Video> videos =getHistory(context);

        // An empty or missing history starts a new array holding only this video.
        if(videos==null || videos.size()==0) {
            jsonArray.put(jsonObject);

        }else {
            // This relies on Video.equals to detect duplicates; when it matches, nothing is
            // written.
            if(videos.contains(video)) {
                return;
            }else{
                //we will store only last 10 playBacks.
                if(videos.size()<10) {
                    // Newest entries go first, so index 0 is always the most recent playback.
                    videos.add(0, video);
                }else {
                // With 10 entries the oldest, at index 9, is dropped before inserting, keeping the
                // size at 10.
                videos.remove(9);
                videos.add(0,video);
                }
            }
            for (Video videoDetails:videos) {
                jsonArray.put(videoDetails.toJSONObject());
            }
        }
        //Once addition is done, add all the details to internal memory.
        writeJSONArrayToFile(context, jsonArray);
    }

    //This function helps to remove a particular video details from the history.
    public static void removeItemAt(Context context,int position) {
        JSONArray jsonArray = new JSONArray();
        List<Video> videos = getHistory(context);
        // Out-of-range positions are ignored, and so is an empty or missing history, since
        // getHistory returns null then.
        if (videos != null && videos.size()>=position+1) {
            videos.remove(position);
            for (Video video : videos) {
                jsonArray.put(video.toJSONObject());
            }
            writeJSONArrayToFile(context, jsonArray);
        }
    }

    //Write JSONArray to file.
    private static void writeJSONArrayToFile(Context context,JSONArray jsonArray) {
        FileOutputStream fileOutputStream=null;
        try {
            // MODE_PRIVATE overwrites the whole file, so every write must hold the full list.
            fileOutputStream = context.openFileOutput(HISTORY, Context.MODE_PRIVATE);
            // Written and read as UTF-8, so that any title survives a round trip.
            fileOutputStream.write(jsonArray.toString().getBytes(StandardCharsets.UTF_8));
            fileOutputStream.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    // Return stored videos as list, rebuilt from the JSON stored in internal storage.
    // Returns null when there is no history file or it holds no entries.
    public static List<Video> getHistory(Context context) {
        List<Video> videos = new ArrayList<>();
        Video video;
        try {
            InputStream fileInputStream = context.openFileInput(HISTORY);
            BufferedInputStream bis= new BufferedInputStream(fileInputStream);
            ByteArrayOutputStream byteBuffer=new ByteArrayOutputStream();
            // available() may report 0 before end of stream, so this loop can stop early on a
            // partial read.
            while(bis.available()!=0)
            {
                byteBuffer.write(bis.read());
            }
            fileInputStream.close();
            bis.close();

            JSONArray jsonArray=new JSONArray(byteBuffer.toString("UTF-8"));
            // Returns null rather than an empty list for an empty array, so callers must check for
            // null.
            if (jsonArray.length()<=0)
                return null;

            for(int i=0;i<jsonArray.length();i++)
            {
                // The placeholder values are all overwritten by the setters below.
                video=new Video(0L,"","","","","",0L,"");
                video.set_ID(jsonArray.getJSONObject(i).getInt("_id"));
                video.setName(jsonArray.getJSONObject(i).getString("_display_name"));
                video.setTitle(jsonArray.getJSONObject(i).getString("title"));
                video.setDateAdded(jsonArray.getJSONObject(i).getString("date_added"));
                video.setDuration(jsonArray.getJSONObject(i).getString("duration"));
                video.setResolution(jsonArray.getJSONObject(i).getString("resolution"));
                video.setSize(jsonArray.getJSONObject(i).getLong("_size"));
                video.setSizeReadable(jsonArray.getJSONObject(i).getString("size_readable"));
                video.setData(jsonArray.getJSONObject(i).getString("_data"));
                video.setMime(jsonArray.getJSONObject(i).getString("mime_type"));
                videos.add(video);
            }
        } catch (FileNotFoundException e) {
            return null;
        } catch (Exception e) {
            // On a parse error the entries read so far are returned, possibly an empty list rather
            // than null.
            e.printStackTrace();
        }
        return videos;
    }
}
