/*
 * A list-based picker that browses folders under /sdcard/, lets the user pick a file or folder
 * and, when a sound file is wanted, plays the tapped audio file on the alarm stream. onCreate
 * reads options from the launching intent, wires the buttons and calls browseTo, which calls
 * listDirectory to rebuild two parallel lists: itemPaths holds the full path of each row and
 * rowList holds the name and icon shown. onListItemClick maps a tapped row back to its path, then
 * either opens a folder or records the choice in selectedFile, which the button listeners act on.
 * Playback goes through the shared static mediaPlayer, and stopPlayback runs before each new tap
 * is handled.
 */
package com.valleno.wavewear;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ListActivity;
import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.webkit.MimeTypeMap;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.SortedMap;
import java.util.TreeMap;

public class FileDialog extends ListActivity {

	/** The extra holding the chosen path in the result intent. */
	public static final String RESULT_PATH = "RESULT_PATH";

	/**
	 * Playback state lives in static fields, so stopPlayback can release a player started by an
	 * earlier click.
	 */
	public static AudioManager audioManager = null;
	public static MediaPlayer mediaPlayer = null;
	/**
	 * Passed when requesting transient audio focus before a clip plays.
	 */
	public static AudioManager.OnAudioFocusChangeListener audioFocusListener = new NoOpAudioFocusListener();

	/**
	 * Full path of each list row, in the same order as rowList, so a clicked position indexes
	 * straight into it.
	 */
	private List itemPaths = null;
	private TextView pathText;
	String currentDir = "/sdcard/";
	/**
	 * Read from the SELECTION_MODE extra in onCreate; the value 1 disables the New button.
	 */
	private int selectionMode = 1;
	/**
	 * Case-insensitive name suffixes; when set, only files ending in one of them are listed, while
	 * folders are listed regardless.
	 */
	private String[] formatFilter = null;

	EditText fileNameEdit;
	private Button selectButton;
	private Button showButton;

	private LinearLayout selectLayout;
	private LinearLayout createLayout;

	/**
	 * When true, the start folder or a tapped folder becomes selectedFile and the Select button is
	 * enabled.
	 */
	private boolean canSelectDir = false;

	/**
	 * When true, only files whose MIME type looks like audio can be selected, and tapping one
	 * plays it.
	 */
	private boolean wantSoundFile = false;

	/**
	 * Parent of the listed folder, set only when that folder is not the root; used by Back and to
	 * restore the scroll position.
	 */
	private String parentPath;

	/**
	 * Maps a folder path to the row position tapped in it, so coming back up a level can scroll to
	 * that row again.
	 */
	private HashMap selectionPositions = new HashMap();
	private ArrayList rowList;

	private InputMethodManager inputMethodManager;

	/**
	 * What the Select button returns; set by row clicks, or to the start path when folders are
	 * selectable.
	 */
	File selectedFile;

	public View lastView = null;

	/**
	 * Hides the create-file panel and the keyboard, and disables Select until the click handler
	 * re-enables it for a valid choice.
	 */
	private void showSelectPanel( View v )
	{
		createLayout.setVisibility( View.GONE );
		selectLayout.setVisibility( View.VISIBLE );
		inputMethodManager.hideSoftInputFromWindow(v.getWindowToken(), 0);
		selectButton.setEnabled(false);		
	}

	private void browseTo( String toPath )
	{
		// A shorter target path is taken as a move up, e.g. from /sdcard/Music/Live to
		// /sdcard/Music.
		final boolean upLevel = toPath.length() < currentDir.length();
		// Read before listDirectory, because that call overwrites parentPath for the new folder.
		Integer position = (Integer) selectionPositions.get( parentPath );
		listDirectory( toPath );
		if( position != null && upLevel )
		{
			getListView().setSelection( position );
		}	
	}

	private void addRow( String name, int icon )
	{
		// Each row is a map keyed by the names the SimpleAdapter binds: key goes to the text view,
		// image to the icon.
		HashMap row = new  HashMap();
		row.put( "key" , name );
		row.put( "image" , icon );
		rowList.add( row );				
	}

	private void listDirectory( String dirName )
	{
		// Rebuilds itemPaths and rowList for dirName and installs a new adapter; if the folder
		// cannot be listed it falls back to /sdcard/, so currentDir and the header may differ from
		// dirName.
		currentDir = dirName;
		final ArrayList listedItems = new ArrayList();
		itemPaths = new ArrayList();
		rowList = new ArrayList();

		File f = new File( currentDir );
		File[] files = f.listFiles();

		// listFiles returns null for a path that is missing, not a directory or unreadable.
		if (files == null) {
			currentDir = "/sdcard/";
			File f1;
			f1 = new File(currentDir);
			files = f1.listFiles();
			// The root may be unreadable or missing too: the listing is then empty.
			if (files == null) {
				files = new File[0];
			}
		}

		pathText.setText(getText(R.string.location) + ": " + currentDir);

		// We want the folders listed first, then files

		// We want folders displayed in alpha-order, then files in alpha-order
		SortedMap directories = new TreeMap();
		// TreeMaps keyed by name give case-sensitive alphabetical order, and each name map has a
		// path map with the same keys, so rows and paths stay in step.
		SortedMap directoryPaths = new TreeMap();
		SortedMap files1 = new TreeMap();
		SortedMap filePaths = new TreeMap();

		// Outside the root, the first two rows jump to the root and go up one level, and clicked
		// positions count these two rows.
		if( ! currentDir.equals( "/sdcard/" ) )
		{
			// It's not the root folder; add the root folder and the up-level
			listedItems.add( "/sdcard/" );
			addRow( "/sdcard/", R.drawable.folder );
			itemPaths.add( "/sdcard/" );

			listedItems.add( "../" );
			addRow( "../", R.drawable.folder );
			itemPaths.add( f.getParent() );
			parentPath = f.getParent();
		}

		// Sort the folders and files into separate sorted lists, so we can list folders first, then files
		for( File currentFile : files )
		{				
			if( currentFile.isDirectory() )
			{
				String name = currentFile.getName();
				directories.put( name, name );
				// Keep track of all directories
				directoryPaths.put( name, currentFile.getPath() );
			}
			else
			{
				String name = currentFile.getName();
				final String nameLower = name.toLowerCase();
				// Determine whether file is selectable based on `formatFilter`
				if( null != formatFilter )
				{		
					boolean contains = false;
					for( int i = 0; i < formatFilter.length; i++ )
					{
						final String formatLower = formatFilter[i].toLowerCase();
						// Both sides are lower-cased, so a filter entry .MP3 matches song.mp3.
						if( nameLower.endsWith( formatLower ) )
						{
							contains = true;
							break;
						}
					}
					if( contains )
					{
						files1.put( name, name );
						filePaths.put( name, currentFile.getPath() );
					}
				}
				else
				{
					// All files selectable
					files1.put( name, name );
					filePaths.put( name, currentFile.getPath() );
				}
			}
		}
		
		// The tailMaps contain the list sorted alphabetically
		listedItems.addAll( directories.tailMap( "" ).values() );
		listedItems.addAll( files1.tailMap( "" ).values() );
		// Paths are added in the same folders-then-files order as the rows added below, keeping
		// position indexes aligned.
		itemPaths.addAll( directoryPaths.tailMap( "" ).values() );
		itemPaths.addAll( filePaths.tailMap( "" ).values() );

		// The adapter keeps a reference to rowList, so the rows added after this point still
		// appear once it is set.
		ListAdapter adapter = new SimpleAdapter( this, rowList, R.layout.file_dialog_row,
				new String[] { "key", "image" },
				new int[] { R.id.fdrowtext, R.id.fdrowimage } );

		for( String dir : (Collection<String>) directories.tailMap( "" ).values() )
		{
			addRow( dir, R.drawable.folder );
		}

		for( String file : (Collection<String>) files1.tailMap( "" ).values() )
		{
			addRow( file, R.drawable.file );
		}
		
		( (SimpleAdapter)adapter ).notifyDataSetChanged();

		setListAdapter( adapter );
	}

	public void stopPlayback()
	{
		// Stops and releases the shared player and lowers WaveServer.activeSoundCount, clamped at
		// zero. The count only drops when stop succeeds. Each step swallows its own exception, so
		// release still runs after a failed stop. Nulling the field makes further calls do
		// nothing.
		if( mediaPlayer != null )
		{
			try
			{
				mediaPlayer.stop();
				WaveServer.activeSoundCount --;
				if (WaveServer.activeSoundCount < 0) {
					WaveServer.activeSoundCount = 0;
				}
			}
			catch( Exception ex )
			{
			}

			try
			{
				mediaPlayer.release();
			}
			catch( Exception ex )
			{
			}

			mediaPlayer = null;
		}			
	}


	//------------------------------------------------------------------------------------------------------------------
	// Activity methods
	//------------------------------------------------------------------------------------------------------------------


	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate( savedInstanceState );
		
		// By default set the result to CANCELED
		setResult( Activity.RESULT_CANCELED, getIntent() );

		lastView = null;

		setContentView( R.layout.file_dialog_main );

		pathText = (TextView) findViewById(R.id.path);

		fileNameEdit = (EditText) findViewById(R.id.fdEditTextFile);
		inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);

		selectButton = (Button) findViewById(R.id.fdButtonSelect);
		selectButton.setEnabled(false);
		selectButton.setOnClickListener(new SelectFileClickListener(this));

		showButton = (Button) findViewById(R.id.fdButtonShow);
		showButton.setEnabled(false);
		showButton.setOnClickListener(new OpenFileClickListener(this));

		final Button newButton = (Button) findViewById(R.id.fdButtonNew);
		newButton.setOnClickListener(new NewFileClickListener(this));

		// Absent extras give mode 0, no filter, and neither folder nor sound selection.
		selectionMode = getIntent().getIntExtra( "SELECTION_MODE", 0 );
		formatFilter = getIntent().getStringArrayExtra( "FORMAT_FILTER" );
		canSelectDir = getIntent().getBooleanExtra( "CAN_SELECT_DIR", false );
		wantSoundFile = getIntent().getBooleanExtra( "WANT_SOUND_FILE", false );

		if( selectionMode == 1 )
		{
			newButton.setEnabled( false );
		}

		selectLayout = (LinearLayout) findViewById(R.id.fdLinearLayoutSelect);

		createLayout = (LinearLayout) findViewById(R.id.fdLinearLayoutCreate);
		createLayout.setVisibility( View.GONE );

		final Button cancelButton = (Button) findViewById(R.id.fdButtonCancel);
		cancelButton.setOnClickListener(new CancelCreateClickListener(this));
		final Button createButton = (Button) findViewById(R.id.fdButtonCreate);
		createButton.setOnClickListener(new CreateClickListener(this));
	

		String startPath = getIntent().getStringExtra( "START_PATH" );
		if( startPath == null )
		{
			startPath = "/sdcard/";
		}

		// With folder selection on, the start folder itself is selectable before any row is
		// tapped.
		if( canSelectDir )
		{
			selectedFile = new File( startPath );
			selectButton.setEnabled(true);
		}

		browseTo( startPath );
	}

	@Override
	public boolean onKeyDown( int keyCode, KeyEvent event )
	{
		boolean consumed = false;

		// Back first closes the create panel, then walks up one folder per press, and only at the
		// root or with no known parent falls through to the default handling.
		if( keyCode == KeyEvent.KEYCODE_BACK )
		{
			selectButton.setEnabled(false);

			if( createLayout.getVisibility() == View.VISIBLE )
			{
				createLayout.setVisibility( View.GONE );
				selectLayout.setVisibility( View.VISIBLE );

				consumed = true;
			}
			else if( currentDir.equals( "/sdcard/" ) )
			{
				consumed = super.onKeyDown( keyCode, event );
			}
			else
			{
				// Go up a level
				if( parentPath == null )
				{
					consumed = super.onKeyDown( keyCode, event );
				}
				else
				{
					browseTo( parentPath );
					consumed = true;
				}
			}
		}
		else
		{
			consumed = super.onKeyDown( keyCode, event );
		}

		return consumed;
	}

	@Override
	protected void onListItemClick( ListView listView, View view, int position, long id )
	{
		// Any clip playing from an earlier tap is stopped before the new choice is handled.
		stopPlayback();

		File file;

		try
		{
			// The position indexes itemPaths, whose order matches the rows; a bad index or a null
			// path lands in the catch and the click is ignored.
			file = new File( (String) itemPaths.get( position ) );

			if( null == file )
			{
				return;
			}
		}
		catch( Exception ex )
		{
			return;
		}

		showSelectPanel(view);

		if( file.isDirectory() )
		{
			selectButton.setEnabled(false);

			if( file.canRead() )
			{
				// Saved under the folder being left, before browseTo changes currentDir.
				selectionPositions.put( currentDir, position );
				browseTo( (String) itemPaths.get( position ) );

				// Checked after browsing, so the opened folder becomes the selection.
				if( canSelectDir )
				{
					selectedFile = file;
					view.setSelected(true);
					selectButton.setEnabled(true);
					showButton.setEnabled(false);
				}
			}
			else
			{
				new AlertDialog.Builder(this)
				.setIcon( R.drawable.ic_launcher )
				.setTitle( "[" + file.getName() + "] " + getText(R.string.cant_read_folder) )
				.setPositiveButton( "OK", new ErrorDialogOkListener( this ) ) 
				.show();
			}
		}
		else if( wantSoundFile )
		{
			final String fileName = file.getAbsolutePath();
			String type;
			final int extPosn = fileName.lastIndexOf( "." );
			if( extPosn > 0 )
			{
				final String extension = fileName.substring( extPosn + 1 );
				type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
				if( null == type )
				{
					type = "text/*";
				}
			}
			else
			{
				type = "text/*";
			}

			if( type.indexOf( "udio" ) >= 0 )
			{
				selectedFile = file;
				view.setSelected(true);
				selectButton.setEnabled(true);

				try
				{
					mediaPlayer = new MediaPlayer();
					mediaPlayer.setDataSource( fileName );

					if( audioManager == null )
					{
						audioManager = (AudioManager) WaveServer.appContext.getSystemService( Context.AUDIO_SERVICE );
					}

					// Playback is skipped when the alarm volume is zero, but the file stays
					// selected.
					if( audioManager.getStreamVolume( AudioManager.STREAM_ALARM ) != 0 )
					{
						mediaPlayer.setAudioStreamType( AudioManager.STREAM_ALARM );

						mediaPlayer.setOnErrorListener( new PlayerErrorListener( this ) );

						mediaPlayer.setOnCompletionListener( new PlayerCompletionListener( this ) );

						mediaPlayer.prepare();

						// Focus is requested only when WaveServer has no recorded focus owner.
						if( WaveServer.audioFocusOwner == null )
						{
							audioManager.requestAudioFocus( audioFocusListener, AudioManager.STREAM_MUSIC,
								AudioManager.AUDIOFOCUS_GAIN_TRANSIENT );		
						}

						mediaPlayer.start();
						// Paired with the decrement in stopPlayback.
						WaveServer.activeSoundCount ++;
					}
				}
				catch( Exception ex )
				{
					// A failure while preparing or starting is logged, and the selection made
					// above remains.
					DebugLog.logException( ex );
				}
			}
		}
		else
		{
			// Without sound mode, any tapped file is selectable and can also be opened with the
			// Show button.
			selectedFile = file;
			view.setSelected(true);
			selectButton.setEnabled(true);
			showButton.setEnabled(true);
		}
	}

}
