/*
 * Holds a GPS track's points, segment markers, labels, bounds and elevation profile, filled either
 * by reading a text, binary or GPX stream or by recording location events. File loading goes
 * through loadFile to a TrackLoader, while the stream constructor chooses readText, readXml or
 * readBinary by type. readText steps through a header state machine and then filters and thins
 * points by distance, slope and screen spacing while building the profile. Recorded positions
 * arrive in onMapEvent and go through addPointFull, which caps the list, projects points, may
 * start a new segment and triggers autoSave. writeTo and the readers share savedPointCount and
 * savedSegmentCount, so an auto save appends only what was added after the last read or write.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.OutputStreamWriter;

import lombok.SneakyThrows;

/**
 * Ein Track entsteht durch die Aufzeichnung mit GPS oder durch das Laden einer Datei
 * (Text, Binaer oder XML). Er haelt die Punkte, Segment-Marker, Bounds und das Hoehenprofil.
 *
 * Ausserdem ist der Track ein Observer der GPS-Events, die er speichern soll.
 */
public class Track implements TrackSource
{
	/**
	 * Set at the end of readText when loading all points; while true, readText keeps points
	 * regardless of the distance limits.
	 */
	public boolean      circular;
	/**
	 * When true, getDisplayPoints returns the full list even if a filtered list exists.
	 */
	public boolean      filterDisabled;
	/**
	 * Running sum of accepted point distances, reset at the start of readText and stored as each
	 * kept point's cumulativeDistance.
	 */
	public float        totalDistance;
	public float        totalAscent;
	public float		totalDescent;
	public GeoPoint		lastQuery;

	public TrackPoint	headPoint;
	/**
	 * Lowest and highest altitude points found by readText for a main track; both start as the
	 * same empty placeholder point, and hasBounds checks that they are set.
	 */
	public TrackPoint	minPoint;
	public TrackPoint   maxPoint;

	/**
	 * Set when points were dropped or thinned while loading or refiltering.
	 */
	public boolean	    dirty;

	/**
	 * readText treats the track as the main track, with profile and min/max points, only while
	 * this list is empty.
	 */
	public PointList     waypoints = new PointList();
	public PointList     profile = new PointList();
	/**
	 * Start and End labels built by readText and createStartEndMarkers.
	 */
	public PointList     markers = new PointList();
	public int          selectedIndex = -1;
	/**
	 * Entered and left by beginEdit and endEdit, but only for preview tracks.
	 */
	public final Monitor       monitor = new Monitor();
	public boolean preview = false;
	protected TrackPoint lastFound;

	/**
	 * Extra point counted as the last index by getPointCount and getTrackPoint.
	 */
	protected TrackPoint previewPoint;


	/**
	 * Main point list, together with its start/end bounds, summary, filtered display list and
	 * cached nearest index.
	 */
	public PointFilterState data     = new PointFilterState(2);
	/**
	 * Marker points, kept apart from the main points and written after them.
	 */
	public PointFilterState segments = new PointFilterState(1);
	public          TrackStatistics statistics       = new TrackStatistics(this);

	ElevationModel elevationModel = null;

	private  String     url              = null;
	boolean             saveAllowed      = true;

	protected int formatVersion = 1;
	/**
	 * Smallest viewport scale seen so far. updateView refilters in memory while the new scale is
	 * not below it and re-reads the file when it is; for example, with a threshold of 5 a scale of
	 * 6 refilters, while a scale of 4 reloads and lowers the threshold to 4.
	 */
	private   double  scaleThreshold   = Double.MAX_VALUE;

	int	                saveMode         = 4;
	private  RecorderBase         recorder             = null;
	boolean	            autoSave;
	private  boolean              useFilter;
	private  int                  lineWidth;
	private  boolean              highlighted;

	/**
	 * Set by the loading constructors when the url contains ".pk".
	 */
	public boolean packed;

	/**
	 * url_ must not be null, because loadFile lowercases it before the check below runs.
	 */
	public Track(String url_)
	{
		loadFile(url_, false, null, true);

		if (url_ != null  &&  url_.indexOf(".pk") != -1)
		{
			this.packed = true;
		}
	}

	/** type 2: text, type 3: xml, otherwise binary */
	public Track(boolean preview_, int type, InputStream input, boolean add,  ElevationModel view) throws IOException, TrackException
	{
		// The view is set before reading so that readText can project points and thin them on
		// screen; the first scale threshold comes from this view.
		this.elevationModel = view;
		if (this.elevationModel != null)
		{
			this.scaleThreshold = this.elevationModel.getViewport().scale;
		}

		this.preview = preview_;
		if (type == 2)
		{
			readText(input, add, null, true);
		}
		else if (type == 3)
		{
			readXml(input, add);
		}
		else
		{
			readBinary(input, add);
		}

	}

	public Track(final boolean preview_, final String url_, final boolean loadAll)
	{
		this.preview = preview_;
		loadFile(url_, loadAll, null, true);
		if (url_ != null  &&  url_.indexOf(".pk") != -1)
		{
			this.packed = true;
		}
	}

	/** allows background loading */
	public Track(boolean preview_, String url_)
	{
		// Reads nothing: an empty summary is set so hasNoSummary is false, and points are loaded
		// later through reload or loadFile.
		this.preview = preview_;
		this.data.summary = new TrackSummary();
		this.url = url_;
	}


	/**
	 * Without a view, readText keeps every point when add is false and runs the merging skip
	 * filter when add is true.
	 */
	public Track(boolean preview_, int type, InputStream input, boolean add)  throws IOException, TrackException
	{
		this(preview_, type, input, add, null);
	}

	public boolean isPreview()
	{
		return preview;
	}

	/**
	 * Only preview tracks are locked; for other tracks beginEdit and endEdit do nothing.
	 */
	public void beginEdit()
	{
		if (this.preview)
		{
			monitor.enter(this);
		}
	}

	public void endEdit()
	{
		if (this.preview)
		{
			monitor.exit(this);
		}
	}

	public void setAutoSave(final boolean value)
	{
		this.autoSave = value;
	}

	/**
	 * A value of 0 or below means no cap, because addPointFull trims only while maxPoints is
	 * positive.
	 */
	public void setMaxPoints(int value)
	{
		this.maxPoints = value;
	}

	/**
	 * Points added since the last auto save, compared with the "auto save points" preference.
	 */
	private int   autoSaveCounter;
	private long  lastAutoSaveTime;
	private int   maxPoints;
	/**
	 * Counts point lines read by readText, including skipped ones; above 300 it enables
	 * straight-point thinning, and below 100 it allows a track to be marked circular.
	 */
	private int   loadedPointCount;
	/**
	 * Reprojects all points when the view changes. A preview track is only reprojected. Any other
	 * track is refiltered into filteredPoints from the points in memory, or re-read from its file
	 * when the scale drops below scaleThreshold. Returns false only for a null view.
	 */
	public synchronized boolean updateView(final ElevationModel pView)
	{
		if (pView == null)
		{
			return false;
		}

		ElevationModel oldView = this.elevationModel;
		this.elevationModel = pView;
		// Nothing happens when the view is unchanged or no point list exists.
		if (pView != oldView  &&  this.data.points != null)
		{
			if (this.preview)
			{
				final int size = this.data.points.size();
				final Object[] points = this.data.points.toArray();
				for (int i=0; i<size; ++i)
				{
					processPoint((TrackPoint) points[i]);
				}
			}
			else
			{
				int floatRadius = 16;
				int minPointCount = 300;
				double newScale = pView.getViewport().scale;

				if (oldView != null  &&  !(newScale < scaleThreshold))
				{
					final int size = this.data.points.size();
					final Object[] points = this.data.points.toArray();
					TrackPoint last = null;
					this.data.filteredPoints = new PointList();
					for (int i=0; i<size; ++i)
					{
						final TrackPoint tp = (TrackPoint) points[i];
						processPoint(tp);
						// A point is kept for display only when it lies more than 16 screen units
						// from the last kept point; the first point is always kept.
						if (tp != null  &&  (last == null  ||  tp.screenDistance(last) > floatRadius))
						{
							this.data.filteredPoints.addElement(tp);
							// Straight-point collection runs only for tracks of more than 300
							// points, and a true result marks the track dirty.
							if (size > minPointCount  &&  TrackUtils.collectStraightPoint(this.data.filteredPoints))
							{
								this.dirty = true;
							}
							last = tp;
						}
					}
				}
				else    // scale got smaller (or first time)
				{
					scaleThreshold = newScale;
					this.data.filteredPoints = null;
					// When the track has a url, the method returns right after the reload and
					// skips the reprojection below; without a url, reload returns false and the
					// code falls through.
					if (reload(false))
					{
						return true;
					}
				}
			}

			// Segment points, the preview point and both bounds are reprojected in every case that
			// reaches this point.
			final int segmentSize = this.segments.points.size();
			final Object[] segplist = this.segments.points.toArray();
			for (int i=0; i<segmentSize; ++i)
			{
				processPoint((TrackPoint) segplist[i]);
			}

			if (this.previewPoint != null)
			{
				processPoint(this.previewPoint);
			}

			processPoint(this.data.start);
			processPoint(this.data.end);
		}
		return true;
	}

	public ElevationModel getView()
	{
		return this.elevationModel;
	}

	public boolean isPackedFile()
	{
		return this.url != null  &&  this.url.indexOf(".pk") != -1;
	}

	@Override
	public String toString()
	{
		return this.url;
	}

	/**
	 * Returns a preview track without url or auto save, or null when the length or mode preference
	 * is 0 or reading the preferences throws. A negative length means no point cap.
	 */
	public static Track createAutoTrack()
	{
		Track track = null;
		try
		{
			int points = Preferences.getInstance().getInt("auto track length");
			int mode = Preferences.getInstance().getInt("auto track mode");
			if (points != 0  &&  mode != 0)
			{
				track = new Track(true, null);
				track.setAutoSave(false);
				if (points > 0)
				{
					track.setMaxPoints(points);
				}
			}
		}
		catch (Exception e)
		{
			track = null;
		}
		return track;
	}

	/** only one recorder per track supported */
	public TrackSource getRecorder()
	{
		if (this.recorder == null)
		{
			int intervallS = 1000 * Preferences.getInstance().getInt("record intervall seconds");
			int intervallM = Preferences.getInstance().getInt("record intervall meters");
			this.useFilter = Preferences.getInstance().getBoolean("use filter");
			this.recorder = new PeriodicRecorder(this, this, intervallS, intervallM, 0.0f, 100.0f, this);
		}
		return this.recorder;
	}

	@Override
	public int getSaveMode()
	{
		return 2;
	}

	public String getUrl()
	{
		return this.url;
	}

	public void setUrl(String s)
	{
		this.url = s;
	}

	public TrackPoint getStartPoint()
	{
		return this.data.start;
	}

	public TrackPoint getEndPoint()
	{
		return this.data.end;
	}

	public final int getPointCount()
	{
		// The preview point counts as an extra last index. getTrackPoint returns it for any index
		// at or beyond data.points.count.
		return this.previewPoint != null ? this.data.points.count + 1 : this.data.points.count;
	}

	public final int getSegmentPointCount()
	{
		return this.segments != null ? this.segments.points.count : 0;
	}

	/**
	 * Returns null for an index at or beyond the marker count.
	 */
	public TrackPoint getSegmentPoint(int pIndex)
	{
		if (this.segments == null  ||  this.segments.points.count <= pIndex)
		{
			return null;
		}
		return (TrackPoint) this.segments.points.elementAt(pIndex);
	}

	public final int getTotalPointCount()
	{
		return getSegmentPointCount() + getPointCount();
	}

	/**
	 * Any index at or beyond the point count returns the preview point if one exists; for example,
	 * with 5 points both index 5 and index 7 return it. Without a preview point such an index
	 * throws.
	 */
	public TrackPoint getTrackPoint(final int pIndex)
	{
		try
		{
			this.beginEdit();
			if (pIndex >= this.data.points.count)
			{
				if (this.previewPoint == null)
				{
					throw new IllegalArgumentException(Messages.format("0086 getTrackPoint(nr=@) argument out of range, max:  @",  new String[]{""+pIndex, ""+(getPointCount()-1)}));
				}
				return this.previewPoint;
			}
			return (TrackPoint) this.data.points.elementAt(pIndex);
		}
		finally
		{
			this.endEdit();
		}
	}

	public PointList getPoints()
	{
		return this.data.points;
	}

	/**
	 * Falls back to the full list until updateView has built a filtered list.
	 */
	public PointList getDisplayPoints()
	{
		return this.filterDisabled  ||  this.data.filteredPoints == null ? this.data.points : this.data.filteredPoints;
	}

	public PointList getSegments()
	{
		return this.segments.points;
	}

	public void setSegments(PointList list)
	{
		this.segments.points = list;
	}

	public TrackPoint getPreviewPoint()
	{
		return this.previewPoint;
	}



	public TrackSummary getSummary()
	{
		return this.data.summary;
	}

	public boolean hasNoSummary()
	{
		return this.data.summary == null;
	}

	/** wenn der Track nur einen Punkt enthält
	 */
	public boolean isMinimal()
	{
		final int pointCount = this.data.points.size();
		final int segmentCount = this.segments.points.size();
		return pointCount == 1  &&  segmentCount == 0
			|| pointCount == 1  &&  segmentCount == 1
			|| pointCount == 0  &&  segmentCount == 1;
	}

	/**
	 * Number of coming points still checked by addPointFull for a jump that starts a new segment.
	 */
	private int splitCooldown;
	/** the next points added are checked for a distance jump that starts a new segment */
	public void resetSkipCounter()
	{
		// The check is armed only when there is already a last point to measure from.
		if (this.data.points.size() > 0)
		{
			this.splitCooldown = 10;
		}
	}

	/**
	 * updateSpeedFilter: refresh the speed filter after the point was added
	 */
	@SneakyThrows
	public void addPointFull(GeoPoint newPoint, String msg, boolean updateSpeedFilter)
	{
		boolean autoSplit = false;
		final boolean start = this.data.start.expandMin(newPoint);
		final boolean end   = this.data.end.expandMax(newPoint);
		TrackPoint point;
		if (newPoint instanceof TrackPoint  &&  msg == null)
		{
			point = (TrackPoint) newPoint;
			if (point.command != null)
			{
				point.command.url = this.url;
			}
		}
		else
		{
			point = new TrackPoint(newPoint, msg, this.url);
		}

		try
		{
			this.beginEdit();

			// Removes the oldest points first; for example, with a cap of 3 and 3 points, one is
			// removed so the list holds 3 after the add. The count includes the preview point.
			while (this.maxPoints > 0  &&  getPointCount() >= this.maxPoints)
			{
				this.data.points.removeElementAt(0);
			}
			if (this.elevationModel != null)
			{
				if (start)
				{
					processPoint(this.data.start);
				}

				if (end)
				{
					processPoint(this.data.end);
				}

				// screenX of -1 marks a point that has not been projected yet.
				if (point.screenX == -1)
				{
					processPoint(point);
				}
			}

			// Marker points bypass the split check and the speed filter.
			if (point.isMarker())
			{
				this.segments.points.addElement(point);
			}
			else
			{
				// Example: with a cooldown of 10, a gap of 150 m lowers it to 9, while a gap of
				// 250 m ends the check, gives the point a NEW_SEGMENT command and makes autoSave
				// save at once. The speed filter is skipped while the check is active.
				if (this.splitCooldown > 0  &&  this.data.points.size() > 0)
				{
					final double distance = ((TrackPoint) this.data.points.lastElement()).groundDistanceTo(point);
					if (distance < 200.0)
					{
						this.splitCooldown--;
					}
					else
					{
						this.splitCooldown = 0;
						point.command = Commands.create(Commands.NEW_SEGMENT);
						autoSplit = true;
					}
					updateSpeedFilter = false;
				}

				this.data.points.addElement(point);

				if (updateSpeedFilter)
				{
					TrackUtils.updateSpeedFilter(this.data);
				}
			}
		}
		finally
		{
			this.endEdit();
		}
		// Auto save runs after the lock is released.
		if (this.autoSave)
		{
			autoSave(autoSplit);
		}
	}

	public void addPoint(GeoPoint newPoint, String msg)
	{
		addPointFull(newPoint, msg, /*updateSpeedFilter=*/false);
	}

	public void addPoint(GeoPoint newPoint)
	{
		addPointFull(newPoint, null, /*updateSpeedFilter=*/false);
	}

	/**
	 * Neither the bounds nor the projection are updated for the inserted point.
	 */
	public void insertPoint(TrackPoint newPoint, int index)
	{
		try
		{
			this.beginEdit();
			this.data.points.insertElementAt(newPoint, index);
		}
		finally
		{
			this.endEdit();
		}
	}

	public void removePoint(TrackPoint oldPoint)
	{
		try
		{
			this.beginEdit();
			// Indexes after the removed point shift, so the cached index is dropped and
			// findPointIndex searches again.
			this.data.nearestIndex = -1;    // find another time
			this.data.points.removeElement(oldPoint);
		}
		finally
		{
			this.endEdit();
		}
	}

	// // //////////////////////////////////////////////////////////////////
	// writing
	// // //////////////////////////////////////////////////////////////////

	@SneakyThrows
	public void save(int pMode)
	{
		this.saveMode = pMode;
		if (getUrl().indexOf(".gpx") != -1  ||  getUrl().indexOf(".pk") != -1)
		{
			throw new Exception("Touren sind nicht speicherbar!");
		}

		if (getTotalPointCount() > 0)
		{
			new TrackSaver(this, getUrl(), FileUtils.WRITE).execute();
			if (this.autoSave == false)
			{
				TrackUtils.computeElevationProfile(this, true);

				TrackUtils.renameWithStats(this, true);
			}
		}
		else
		{
			FileUtils.delete(this.url);
		}
	}



	/**
	 * Writes the whole file when the total is a single point and appends otherwise; nothing is
	 * scheduled for an empty track.
	 */
	public void saveInBackground()
	{
		final int n = getTotalPointCount();
		if (n > 0)
		{
			BackgroundExecutor.schedule(new SaveTask(this, this.url, n == 1 ? FileUtils.WRITE : FileUtils.APPEND), 123);
		}
	}

	public void scheduleSave()
	{
		final int n = getTotalPointCount();
		// saveAllowed is cleared here; AutoSaveTask sets it back to true when its save is done, so
		// auto saves do not overlap.
		if (n > 0  &&  this.saveAllowed)
		{
			this.saveAllowed = false;
			BackgroundExecutor.schedule(new AutoSaveTask(this, this.url, n == 1 ? FileUtils.WRITE : FileUtils.APPEND, this), 123);
		}
	}


	/**
	 * Number of points and markers already in the file; writeTo and the readers set these so that
	 * delta saves start after them.
	 */
	private int savedPointCount;
	private int savedSegmentCount;
	/**
	 * A track loaded only as a preview has no summary and is refused. A full save writes the
	 * section type, both bounds, the summary and "--start--" before the points. With auto save
	 * after an earlier save, only new lines are appended; for example, with savedPointCount 40 and
	 * 45 points, indexes 40 to 44 are written. The stream is flushed but left open for the caller.
	 */
	@SneakyThrows
	public synchronized void writeTo(final OutputStream stream, final int saveMode)
	{

		if (this.hasNoSummary())
		{
			throw new RuntimeException("0088 Saving a track, which was loaded with preview is not allowed!");
		}

		final OutputStreamWriter writer = new OutputStreamWriter(stream, "ISO-8859-1");
		final PointFilterState completeList = this.data;
		final int size = this.data.points.count;

		// with auto save only the points added since the last save are appended
		boolean deltaSave = autoSave  &&  this.savedPointCount > 0;
		int firstPoint = 0;
		int firstSegment = 0;
		if (deltaSave)
		{
			firstPoint   = this.savedPointCount;
			firstSegment = this.savedSegmentCount;
		}
		else
		{
			writeLine(writer, TrackUtils.sectionTypeToString(completeList.type));
			writeLine(writer, completeList.start.toLine(2) + "            ");
			writeLine(writer, completeList.end.toLine(2) + "            ");
			completeList.summary.write(writer);
			writeLine(writer, "--start--");
		}

		for (int i=firstPoint; i < size; ++i)
		{
			writeLine(writer, ((TrackPoint) this.data.points.elementAt(i)).toLine(saveMode));
		}

		final int segmentSize = this.segments.points.size();
		final Object[] segmentList = this.segments.points.toArray();
		for (int i=firstSegment; i < segmentSize; ++i)
		{
			final TrackPoint point = (TrackPoint) segmentList[i];
			// Markers that are not saveable are skipped but still counted in savedSegmentCount.
			if (point.isSaveable())
			{
				writeLine(writer, point.toLine(saveMode));
			}
		}
		this.savedPointCount = size;
		this.savedSegmentCount = segmentSize;
		writer.flush();
	}

	/**
	 * Every line ends with CRLF.
	 */
	private static void writeLine(final OutputStreamWriter pWriter, final String pLine) throws IOException
	{
		pWriter.write(pLine, 0, pLine.length());
		pWriter.write("\r\n", 0, 2);
	}

	/**
	 * With force, the file is loaded as a preview and the previous preview flag is restored
	 * afterwards. Returns false only without a url; load errors are logged and still yield true.
	 */
	public boolean reload(boolean force)
	{
		if (this.url == null)
		{
			return false;
		}

		try
		{
			final boolean visible = this.preview;
			if (force)
			{
				this.preview = true;
			}
			loadFile(this.url, false, null, true);
			if (force)
			{
				this.preview = visible;      // reset
			}
		}
		catch (Exception e)
		{
			Logger.error("load Track Err:", e);
		}
		return true;
	}

	/**
	 * The url is stored before loading; the GPX path is chosen by the lowercased ".gpx" ending.
	 */
	public void loadFile(String pPathNWfile, boolean loadAll, final LoadListener listener, boolean clear)
	{
		boolean gpx = pPathNWfile.toLowerCase().endsWith(".gpx");
		this.url = pPathNWfile;
		new TrackLoader(this, pPathNWfile, gpx, loadAll, listener, clear).execute();
	}

	/**
	 * The binary layout is one type byte, an int count and then that many points. A point that
	 * fails to read is logged and skipped. The saved counters are set afterwards so a later delta
	 * save appends after the loaded points.
	 */
	private synchronized void readBinary(InputStream in, boolean add) throws IOException, TrackException
	{
		this.data.nearestIndex = -1;
		final DataInputStream dis;
		if (in instanceof DataInputStream)
		{
			dis = (DataInputStream) in;
		}
		else
		{
			dis = new DataInputStream(in);
		}

		this.data.type = dis.readByte();
		TrackUtils.checkType(this.data.type);

		int n = dis.readInt();
		for (int i=0; i<n; i++)
		{
			try
			{
				this.data.points.addElement(new TrackPoint(dis));
			}
			catch (Exception e)
			{
				Logger.warn("0126 Ungültiger TrackPunkt! (binary)", e);
			}
		}

		this.savedPointCount = getPointCount();
		this.savedSegmentCount = this.segments.points.size();

	}

	/**
	 * A fresh summary is set before the parser fills the track.
	 */
	final synchronized void readXml(final InputStream in, final boolean add)
	{
		this.data.nearestIndex = -1;
		this.data.summary = new TrackSummary();
		new GpxParser().parse(this, in);
	}

	/**
	 * Only tracks with more than 2 points get labels; because the count includes the preview
	 * point, "End" can be placed on it.
	 */
	public void createStartEndMarkers()
	{
		int n = getPointCount();
		if (n > 2)
		{
			this.markers = new PointList();
			this.markers.addElement(new TrackPoint(getTrackPoint(0), "Start", this.url));
			this.markers.addElement(new TrackPoint(getTrackPoint(--n), "End", this.url));
		}
	}

	/** reads the text format: section header, two bound points, summary lines, "--start--" and the points */
	@SneakyThrows
	public synchronized void readText(InputStream input, boolean loadAll, final LoadListener pProgressListener, boolean clear)
	{
		TrackPoint newPoint = null;
		TrackPoint lastPoint = new TrackPoint();
		TrackPoint sourcePoint = null;
		// The minimum starts high so that the first plausible altitude replaces it.
		float minValue_ = 200000;
		float maxValue_ = 0;
		float lastProfileSum = 0;
		float tenSquareMetres = 0;
		float lastProfileValue = 0;

		// Ring buffer of the last four slopes, used to reject implausible jumps.
		float[] slopes = new float[4];
		int slopeIndex = 0;
		int skipCount = 0;

		this.totalDistance = 0;
		this.data.nearestIndex = -1;            // find another time

		if (loadAll  ||  clear)
		{
			this.loadedPointCount = 0;
		}

		// Only the main track builds the profile and min/max points.
		final boolean mainTrack = this.waypoints.size() == 0;
		if (mainTrack)
		{
			this.minPoint = lastPoint;
			this.maxPoint = lastPoint;
		}

		if (clear)
		{
			this.data.points = new PointList();
			this.segments.points = new PointList();
			this.markers = new PointList();
		}

		LineReader lineReader = new LineReader(input);
		if (pProgressListener != null)
		{
			pProgressListener.onStart();
		}

		int segmentCount = 0;
		int headState = 1;
		while (true)
		{
			String line = lineReader.readLine();
			if (line == null)
			{
				break;
			}

			line = line.trim();
			if (isComment(line))
			{
				continue;
			}

			switch (headState)
			{
			case 1:
				if (isSectionHeader(line))
				{
					TrackUtils.parseSectionType(line);
					headState = 2;
				}
				break;
			case 2:
				if (isPointLine(line))
				{
					final TrackPoint bound = new TrackPoint(line, this.url);
					if (bound.isValid())
					{
						this.data.start = bound;
					}
					headState = 3;
				}
				break;
			case 3:
				if (isPointLine(line))
				{
					final TrackPoint bound = new TrackPoint(line, this.url);
					if (bound.isValid())
					{
						this.data.end = bound;
					}
					this.data.summary = new TrackSummary();
					headState = 4;
				}
				break;
			case 4:
				if (isStartMarker(line))
				{
					headState = 5;
					continue;
				}
				this.data.summary.parseLine(line);
				continue;
			case 5:
				if (isPointLine(line))
				{
					try
					{
						newPoint = new TrackPoint(line, this.url);

						// The first point line also creates the "Start" label.
						if (segmentCount == 0)
						{
							this.markers.addElement(new TrackPoint(newPoint, "Start", this.url));
							segmentCount++;
						}
						if (newPoint.command != null  &&  this.elevationModel != null)
						{
							processPoint(newPoint);
							// A segment start closes the previous segment and opens the next; for
							// example, with segmentCount 1 this adds "End" and then "Start(2)".
							if (newPoint.isSegmentStart()  &&  segmentCount > 0  &&  this.data.points.size() > 0)
							{
								final String text = segmentCount > 1 ? "End(" + segmentCount + ")" : "End";
								this.markers.addElement(new TrackPoint((TrackPoint) this.data.points.lastElement(), text, this.url));
								segmentCount++;
								this.markers.addElement(new TrackPoint(newPoint, "Start(" + segmentCount + ")", this.url));
								this.data.points.addElement(newPoint);
								sourcePoint = newPoint;
							}
							else
							{
								this.segments.points.addElement(newPoint);
							}
						}
						else if (this.elevationModel != null  &&  preview == false)
						{
							this.loadedPointCount++;
							// The first filtered point is always kept and becomes the reference
							// for distances and screen spacing.
							if (sourcePoint == null)
							{
								processPoint(newPoint);
								this.data.points.addElement(newPoint);
								newPoint.cumulativeDistance = (int) this.totalDistance;
								sourcePoint = newPoint;
								lastPoint = newPoint;
							}
							else if (newPoint.differsFrom(sourcePoint))
							{
								final float distance = (float) newPoint.distanceTo(sourcePoint);
								final float altitude = newPoint.getAltitude();
								final float delta = altitude - sourcePoint.getAltitude();
								final float slope = Math.abs(delta / distance);
								sourcePoint = newPoint;

								// points too far away are only taken for circular tracks or without timestamp
								if (this.circular  ||  distance < 1000  ||  distance < 10000  &&  newPoint.time <= 0)
								{
									this.totalDistance += distance;
									// For the first four accepted points the limit is 1; after
									// that it is the average of the last four slopes plus 0.2,
									// computed before the current slope is stored. For example,
									// 0.1, 0.2, 0.1 and 0.2 give 0.35.
									final float maxSlopesValue = slopeIndex > 3 ? (slopes[0] + slopes[1] + slopes[2] + slopes[3]) / 4 + 0.2f : 1;
									slopes[slopeIndex % 4] = slope;
									slopeIndex++;

									if (altitude > 1  &&  slope < maxSlopesValue  &&  slope > -1)
									{
										if (mainTrack)
										{
											// Squared altitude changes are summed, and a profile
											// point is added each time the sum grows by 10 or
											// more; for example, deltas of 2, 2 and 2 give sums 4,
											// 8 and 12, so the profile point comes at the third
											// point.
											tenSquareMetres += (delta * delta);
											if (tenSquareMetres - lastProfileSum >= 10)
											{
												lastProfileSum = tenSquareMetres;
												this.profile.addElement(new ProfilePoint(this.totalDistance, altitude));
												lastProfileValue = altitude;
											}

											if (minValue_ < 0  ||  minValue_ > altitude)
											{
												this.minPoint = newPoint;
												minValue_ = altitude;
											}
											if (maxValue_ < altitude)
											{
												this.maxPoint = newPoint;
												maxValue_ = altitude;
											}
										}
									}
									else if (lastProfileValue > 0)
									{
										// implausible slope: use the last profile altitude
										newPoint.setAltitude(lastProfileValue);
									}

									newPoint.cumulativeDistance = (int) this.totalDistance;
									processPoint(newPoint);
									// Points within 16 screen units of the last kept point are
									// dropped and mark the track dirty.
									if (newPoint.screenDistance(lastPoint) <= 16)
									{
										this.dirty = true;
									}
									else
									{
										lastPoint = newPoint;
										this.data.points.addElement(newPoint);
										if (this.loadedPointCount > 300  &&  TrackUtils.collectStraightPoint(this.data.points))
										{
											this.dirty = true;
										}
									}
								}
							}
						}
						else if (loadAll == false)
						{
							if (newPoint.isMarker())
							{
								this.segments.points.addElement(newPoint);
							}
							else
							{
								this.data.points.addElement(newPoint);
							}
							this.dirty = false;
						}
						else
						{
							// merge track with distance filter, skipping lines in between
							final double degrees = lastPoint.degreeDistance(newPoint);
							// Points within 0.0001 degrees are dropped while skipCount is between
							// 1 and 99, and each drop raises skipCount. A kept point resets
							// skipCount to 1 when it moved more than 0.0003 degrees or on the
							// first point; then skipCount raw lines are read and discarded
							// unparsed.
							if (!(degrees > 0.0001)  &&  skipCount != 0  &&  skipCount < 100)
							{
								skipCount++;
							}
							else
							{
								this.data.points.addElement(newPoint);
								this.data.start.expandMin(newPoint);
								this.data.end.expandMax(newPoint);
								if (degrees > 0.0003  ||  skipCount == 0)
								{
									skipCount = 1;
								}
								lastPoint = newPoint;

								for (int skipped = 0; skipped < skipCount  &&  lineReader.readLine() != null; skipped++)
								{
									this.loadedPointCount++;
								}
							}
							this.loadedPointCount++;
							this.dirty = false;
						}
					}
					catch (Exception e)
					{
						// With loadAll, a bad point aborts the whole load; otherwise it is logged
						// and skipped.
						if (loadAll)
						{
							throw e;
						}
						Logger.error("0127 Ungültiger TrackPunkt! (string)", e);
					}
				}
				break;
			default:
				break;
			}
		}

		// A track is marked circular when fewer than 100 lines were read and the first and last
		// timestamps differ by less than 600.
		if (loadAll  &&  this.loadedPointCount > 1  &&  this.data.points.size() > 0)
		{
			final TrackPoint from = (TrackPoint) this.data.points.firstElement();
			final TrackPoint to = (TrackPoint) this.data.points.lastElement();
			this.circular = this.loadedPointCount < 100  &&  Math.abs(from.time - to.time) < 600L;
		}


		if (mainTrack)
		{
			TrackUtils.computeAscentDescent(this, maxValue_-minValue_);
		}

		// A negative ascent is clamped to 0, and distance rescaling is skipped in that case.
		if (this.totalAscent < 0)
		{
			this.totalAscent = 0;
		}
		else
		{
			TrackUtils.rescaleDistances(this, mainTrack);
		}

		// den letzten Punkt hinzufügen
		if (newPoint != null  &&  newPoint != lastPoint)
		{
			processPoint(newPoint);
			if (!newPoint.isSaveable())
			{
				this.data.points.addElement(newPoint);
			}
			newPoint.cumulativeDistance = (int) this.totalDistance;
		}


		if (this.elevationModel != null)
		{
			processPoint(this.data.start);
			processPoint(this.data.end);
		}

		// Counters are set so a later delta save appends only points added after this load.
		this.savedPointCount = getPointCount();
		this.savedSegmentCount = this.segments.points.size();

		if (pProgressListener != null)
		{
			pProgressListener.onFinish();
		}

		// Closes the last segment with an "End" label, numbered when there was more than one
		// segment.
		if (segmentCount > 0  &&  this.data.points.size() > 0)
		{
			final String text = segmentCount > 1 ? "End(" + segmentCount + ")" : "End";
			this.markers.addElement(new TrackPoint((TrackPoint) this.data.points.lastElement(), text, this.url));
		}
	}

	/**
	 * isComment runs first, so empty lines never reach these charAt(0) checks.
	 */
	private boolean isSectionHeader(String line)
	{
		return line.charAt(0) == '[';
	}

	private boolean isComment(String line)
	{
		return line.length() == 0  ||  line.charAt(0) == ';';
	}

	private boolean isStartMarker(String line)
	{
		return line.startsWith("--start--");
	}

	private boolean isPointLine(String line)
	{
		return line.charAt(0) == '(';
	}

	/**
	 * Projects the point with the current elevation model, which may be null.
	 */
	public void processPoint(TrackPoint p)
	{
		TrackUtils.applyElevation(p, this.elevationModel);
	}

	// // //////////////////////////////////////////////////////////////////
	// auto save, info: recording active
	// // //////////////////////////////////////////////////////////////////
	private void autoSave(final boolean newSegment)
	{
		this.autoSaveCounter++;
		if (this.lastAutoSaveTime == 0)
		{
			this.lastAutoSaveTime = System.currentTimeMillis();
		}
		try
		{
			boolean needSave = false;
			if (this.autoSaveCounter >= Preferences.getInstance().getInt("auto save points"))
			{
				needSave = true;
			}
			if ((newSegment  ||  needSave)  &&  this.url != null  &&  this.url.trim().length() > 0)
			{
				saveInBackground();
				this.autoSaveCounter = 0;
				this.lastAutoSaveTime = System.currentTimeMillis();
			}
		}
		catch (final Exception e)
		{
			Logger.severe("0091 Autosave failed!" + e);
		}
	}


	@Override
	public void onMapEvent(MapEvent mapEvent, LocationEvent locationEvent)
	{
		if (mapEvent == null  ||  locationEvent == null  ||  locationEvent.hasFix() == false)
		{
			return;
		}

		final GeoPoint pos = locationEvent.getPosition();
		if (this.previewPoint != null  &&  pos.equals(this.previewPoint))
		{
			addPointFull(this.previewPoint, null, this.useFilter);
		}
		else
		{
			addPointFull(pos, null, this.useFilter);
		}
	}

	/**
	 * The cached index is reused while the point at that index does not differ from ref; otherwise
	 * the whole list is searched again.
	 */
	public int findPointIndex(GeoPoint ref)
	{
		if (this.data.nearestIndex < 0  ||  getTrackPoint(this.data.nearestIndex).differsFrom(ref))
		{
			this.data.nearestIndex = TrackUtils.findNearestIndex(ref, this.data.points);
		}
		return this.data.nearestIndex;
	}

	public int getLineWidth()
	{
		return this.lineWidth;
	}

	public void setLineStyle(boolean highlighted, int width)
	{
		this.lineWidth = width;
		this.highlighted = highlighted;
	}


	/**
	 * Judged only from the first point: true when its altitude is above 0.1.
	 */
	public boolean hasSpeed()
	{
		return getPointCount() > 0  &&  getTrackPoint(0).getAltitude() != -1.0f  &&  getTrackPoint(0).getAltitude() > 0.1f;
	}

	/**
	 * Judged only from the first point's time being non-zero.
	 */
	public boolean hasTimestamps()
	{
		return getPointCount() > 0  &&  getTrackPoint(0).getTime() != 0;
	}

	@Override
	public int hashCode()
	{
		return this.data != null ? this.data.hashCode() : 0;
	}

	public boolean hasBounds()
	{
		return this.minPoint != null  &&  this.maxPoint != null;
	}

	/**
	 * Returns the text before the last '/'; for example, "a/b/c.trk" gives "a/b". A url without
	 * '/' makes substring throw.
	 */
	@SneakyThrows
	public String getDirectory()
	{
		final String name = getUrl();
		if (name == null)
		{
			throw new Exception("Track.getDirectory() must not be called for tracks without a name url!");
		}
		return name.substring(0, name.lastIndexOf('/'));
	}

}
