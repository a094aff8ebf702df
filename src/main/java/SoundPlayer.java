/*
 * Plays MIDI tracks from /res/<id>.mid on a background thread that the constructor starts and that
 * never ends. Callers post a request through the volatile loopCount and track fields. Every 200 ms
 * the thread takes any pending request, closes the current player, builds a new one, applies the
 * loop count and volume, and starts it. Only the latest request made before a poll is played.
 */
import javax.microedition.media.Manager;
import javax.microedition.media.Player;
import javax.microedition.media.control.VolumeControl;

public final class SoundPlayer implements Runnable
{
    /**
     * Applied as a VolumeControl level when a track loads, so a change affects only the next
     * track.
     */
    public int volume;

    private VolumeControl volumeControl;

    private Player player;

    public volatile int track;

    public Thread thread;

    public volatile int loopCount;

    public SoundPlayer()
    {
        this.volume = 100;
        this.volumeControl = null;
        this.player = null;
        this.track = -1;
        this.loopCount = 0;
        this.thread = new Thread(this);
        this.thread.start();
    }

    public final void run()
    {
        while (true)
        {
            if (this.track >= 0)
            {
                // closePlayer() resets track and loopCount, so keep the request first
                int trackId = this.track;
                int loops = this.loopCount;
                this.closePlayer();
                // Cleared before loading, so a request made while this track loads is played next.
                this.track = -1;

                try
                {
                    this.player = Manager.createPlayer(this.getClass().getResourceAsStream(new StringBuffer("/res/").append(trackId).append(".mid").toString()), "audio/midi");
                    this.player.realize();
                    this.player.prefetch();
                    this.player.setLoopCount(loops);
                    this.volumeControl = (VolumeControl)this.player.getControl("VolumeControl");
                    this.volumeControl.setLevel(this.volume);
                }
                catch (Exception exc)
                {
                }

                // Because start has its own try, it still runs when setup failed after the player
                // was created; a loop count of 0, which setLoopCount rejects, is one such case.
                try
                {
                    this.player.start();
                }
                catch (Exception exc)
                {
                }
            }

            try
            {
                Thread.sleep(200L);
            }
            catch (Exception exc)
            {
            }
        }
    }

    public final void playTrack(int trackId)
    {
        if (trackId >= 0)
        {
            // A loop count of -1 makes the player repeat indefinitely. It is set before the track,
            // which the poller reads first.
            this.loopCount = -1;
            this.track = trackId;
        }
    }

    public final void playTrackLooped(int trackId, int loops)
    {
        if (trackId >= 0)
        {
            // loops goes straight to Player.setLoopCount: -1 repeats forever, and a positive count
            // plays the track that many times.
            this.loopCount = loops;
            this.track = trackId;
        }
    }

    public final void closePlayer()
    {
        if (this.player == null)
            {
                return;
            }

        try
        {
            this.player.close();
            this.player = null;
        }
        catch (Exception exc)
        {
        }

        // When a player is open, this also cancels any request the poller has not yet taken.
        this.track     = -1;
        this.loopCount = 0;
    }
}
