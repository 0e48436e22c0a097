/*
 * Shows one game's icon, name and a single action button whose label and click behaviour follow
 * the game's download and install state. setGameInfo turns an AppConfig into the gameInfo field,
 * fills the views and wires the button; updateStatusText recomputes the label from the download
 * manager, the downloaded-file cache and the installed package. Every download, count and folder
 * event the view is registered for simply reruns updateStatusText. A click first asks for storage
 * permission and then runs startDownloadOrInstall, which starts a download, installs a cached APK
 * or does nothing. bindViews must have run (in onFinishInflate) before setGameInfo, since
 * setGameInfo writes to the bound views.
 */
package com.ralrivia.tool.widget;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.RemoteException;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.ralrivia.base.bean.permission.PermissionBean;
import com.ralrivia.base.helper.download.VSDownloadFileBean;
import com.ralrivia.base.widget.icon.RoundedCornersIconView;
import com.ralrivia.miga.R;
import com.ralrivia.tool.app.App;

import e.a.b.analytics.AnalyticsEvents;
import app.model.config.AppConfig;
import app.event.folder.CountEvents;
import app.event.folder.FolderEvents;
import app.listener.text.IntStringListener;
import app.listener.text.StringListener;
import app.trial.SplitStorage;
import core.shared.tool.download.helper.DownloadFileHelper;
import core.shared.tool.download.helper.DownloadListener;
import core.shared.tool.download.helper.DownloadManager;
import app.core.base.image.ImageLoader;
import base.bean.game.GameInfo;
import base.listener.PermissionCallback;
import base.tools.ApkInstaller;
import base.utils.PackageUtils;

public class GameInfoDownloadLayout extends LinearLayout
		implements DownloadListener, StringListener, IntStringListener
{
	/**
	 * The next three fields stay null until onFinishInflate binds them to the inflated children.
	 */
	public TextView nameView;
	public TextView downloadButton;
	public RoundedCornersIconView imageView;
	/**
	 * Built by setGameInfo; while it is null, both updateStatusText and startDownloadOrInstall
	 * return without doing anything.
	 */
	public GameInfo gameInfo;

	public GameInfoDownloadLayout(Context context, @Nullable AttributeSet attrs)
	{
		super(context, attrs);
		DownloadManager.getInstance().register(this);
		CountEvents.getInstance().register(this);
		FolderEvents.getInstance().register(this);
	}

	@Override
	protected void onAttachedToWindow()
	{
		super.onAttachedToWindow();
		// Registers again after a detach; registering twice keeps one entry.
		DownloadManager.getInstance().register(this);
		CountEvents.getInstance().register(this);
		FolderEvents.getInstance().register(this);
	}

	@Override
	protected void onDetachedFromWindow()
	{
		super.onDetachedFromWindow();
		// Unregistering here stops the singletons from calling back into a view that is no longer
		// on screen.
		DownloadManager.getInstance().unregister(this);
		CountEvents.getInstance().unregister(this);
		FolderEvents.getInstance().unregister(this);
	}

	private void bindViews(View contentView)
	{
		imageView = contentView.findViewById(R.id.layout_game_info_icon);
		nameView = contentView.findViewById(R.id.layout_game_info_name);
		downloadButton = contentView.findViewById(R.id.layout_game_info_download);
	}

	/**
	 * Precedence: an active download shows progress; otherwise the installed version is compared
	 * with gameInfo.versionCode, and then the downloaded file decides between download, update and
	 * install labels. A cached file only counts as installable if its version is at least the
	 * target and its downloaded length reaches gameInfo.fileSize.
	 */
	private void updateStatusText(TextView downloadButton)
	{
		if (gameInfo == null)
		{
			return;
		}
		downloadButton.setTextColor(App.getInstance().getResources().getColor(R.color.color_blue));
		if (DownloadManager.getInstance().isDownloading(gameInfo.packageName, gameInfo.versionCode))
		{
			VSDownloadFileBean vsDownloadFileBean = DownloadManager.getInstance().getDownloadingFile(gameInfo.packageName);
			long total = vsDownloadFileBean == null ? 0 : vsDownloadFileBean.totalLength;
			long current = vsDownloadFileBean == null ? 0 : vsDownloadFileBean.getDownloadedLength();
			// A missing file bean or an unknown total length shows the plain downloading text,
			// which also avoids dividing by zero.
			if (total == 0)
			{
				downloadButton.setText(R.string.text_archive_status_downloading);
			}
			else
			{
				// Integer percent, truncated: 512 of 2048 bytes gives 512*100/2048 = 25, shown as
				// "25%".
				current = current * 100 / total;
				downloadButton.setText(App.getInstance().getString(R.string.text_game_downloading, String.valueOf(current) + "%"));
			}
		}
		else
		{
			VSDownloadFileBean downloadFileBean = DownloadFileHelper.getDownloadedFile(gameInfo.packageName);
			PackageInfo localPackageInfo = PackageUtils.getPackageInfo(gameInfo.packageName);
			// Inside the market sandbox, an installed package only counts if its data directory is
			// a split one; any other install is treated as not installed.
			if (SplitStorage.getInstance().isInMarketSandbox())
			{
				if (localPackageInfo != null && !SplitStorage.getInstance().isSplitDataDir(gameInfo.packageName, localPackageInfo.applicationInfo))
				{
					localPackageInfo = null;
				}
			}
			if (localPackageInfo == null)
			{
				if (downloadFileBean == null)
				{
					downloadButton.setText(R.string.text_archive_status_normal);
				}
				else if (downloadFileBean.versionCode < gameInfo.versionCode || downloadFileBean.getDownloadedLength() < gameInfo.fileSize)
				{
					downloadButton.setText(R.string.text_archive_status_normal);
				}
				else
				{
					downloadButton.setText(R.string.text_game_install);
				}
			}
			else
			{
				// An installed version at or above the target shows the exists label, whatever
				// file is cached.
				if (localPackageInfo.versionCode >= gameInfo.versionCode)
				{
					downloadButton.setText(R.string.text_game_exist);
				}
				else
				{
					if (downloadFileBean == null)
					{
						downloadButton.setText(R.string.text_game_update);
					}
					else if (downloadFileBean.versionCode < gameInfo.versionCode || downloadFileBean.getDownloadedLength() < gameInfo.fileSize)
					{
						downloadButton.setText(R.string.text_archive_status_normal);
					}
					else
					{
						downloadButton.setText(R.string.text_game_install);
					}
				}
			}
		}
	}

	/**
	 * Like every listener callback below, this ignores its argument and which package it concerns,
	 * and recomputes the whole label.
	 */
	@Override
	public void onDownloadPaused(VSDownloadFileBean vsDownloadFileBean)
	{
		updateStatusText(downloadButton);
	}

	@Override
	public void onCountAdded(String packageName, int newCount)
	{
		updateStatusText(downloadButton);
	}

	@Override
	public void onDownloadCancelled(VSDownloadFileBean vsDownloadFileBean)
	{
		updateStatusText(downloadButton);
	}

	@Override
	public void onDownloadFailed(VSDownloadFileBean vsDownloadFileBean)
	{
		updateStatusText(downloadButton);
	}

	@Override
	public void onDownloadCompleted(VSDownloadFileBean vsDownloadFileBean)
	{
		updateStatusText(downloadButton);
	}

	/**
	 * Uses the same sandbox rule as updateStatusText to decide whether the game counts as
	 * installed.
	 */
	public void startDownloadOrInstall()
	{
		if (gameInfo == null)
		{
			return;
		}
		PackageInfo localPackageInfo = PackageUtils.getPackageInfo(gameInfo.packageName);
		if (SplitStorage.getInstance().isInMarketSandbox())
		{
			if (localPackageInfo != null && !SplitStorage.getInstance().isSplitDataDir(gameInfo.packageName, localPackageInfo.applicationInfo))
			{
				localPackageInfo = null;
			}
		}
		// A game that is not installed is treated as version 0 when asking whether a download is
		// needed.
		int currentVersion = localPackageInfo == null ? 0 : localPackageInfo.versionCode;
		if (DownloadManager.getInstance().needsDownload(gameInfo.packageName, currentVersion))
		{
			AnalyticsEvents.reportEvent("down_app", "down_app");
			DownloadManager.getInstance().startDownload(gameInfo);
		}
		else
		{
			// A download already queued for this package makes the click a no-op.
			if (DownloadManager.getInstance().isPending(gameInfo.packageName))
			{
				return;
			}
			VSDownloadFileBean fileBean = DownloadFileHelper.getDownloadedFile(gameInfo.packageName);
			if (localPackageInfo == null)
			{
				if (fileBean == null)
				{
					AnalyticsEvents.reportGameDownload(gameInfo.packageName);
					AnalyticsEvents.reportEvent("down_app", "down_app");
					DownloadManager.getInstance().startDownload(gameInfo);
				}
				else
				{
					// Here a cached file is good enough to install when its version is current and
					// the file still exists on disk; otherwise it is downloaded again.
					if (fileBean.versionCode < gameInfo.versionCode || !fileBean.file.exists())
					{
						AnalyticsEvents.reportGameDownload(gameInfo.packageName);
						AnalyticsEvents.reportEvent("down_app", "down_app");
						DownloadManager.getInstance().startDownload(gameInfo);
					}
					else
					{
						// The installing label is posted to the view's message queue, so it is set
						// on the UI thread even if this runs elsewhere.
						post(() -> {
							if (downloadButton != null)
							{
								downloadButton.setText(R.string.text_game_installing);
							}
						});
						// Sandbox installs go through the split installer, all others through the
						// normal installer.
						if (SplitStorage.getInstance().isInMarketSandbox())
						{
							ApkInstaller.installSplit(getContext(), fileBean.file.getAbsolutePath());
						}
						else
						{
							ApkInstaller.install(getContext(), fileBean.file.getAbsolutePath());
						}
					}
				}
			}
			else
			{
				// An installed version that is already current needs neither a download nor an
				// install.
				if (localPackageInfo.versionCode >= gameInfo.versionCode)
				{
					return;
				}
				if (fileBean == null)
				{
					// Update paths report only the generic event, while first-install paths above
					// also report reportGameDownload.
					AnalyticsEvents.reportEvent("down_app", "down_app");
					DownloadManager.getInstance().startDownload(gameInfo);
				}
				else
				{
					if (fileBean.versionCode < gameInfo.versionCode || !fileBean.file.exists())
					{
						AnalyticsEvents.reportEvent("down_app", "down_app");
						DownloadManager.getInstance().startDownload(gameInfo);
					}
					else
					{
						post(() -> {
							if (downloadButton != null)
							{
								downloadButton.setText(R.string.text_game_installing);
							}
						});
						if (SplitStorage.getInstance().isInMarketSandbox())
						{
							ApkInstaller.installSplit(getContext(), fileBean.file.getAbsolutePath());
						}
						else
						{
							ApkInstaller.install(getContext(), fileBean.file.getAbsolutePath());
						}
					}
				}
			}
		}
	}

	@Override
	public void onFolderRemoved(String packageName)
	{
		updateStatusText(downloadButton);
	}

	@Override
	public void onDownloadUpdated(VSDownloadFileBean vsDownloadFileBean)
	{
		updateStatusText(downloadButton);
	}

	@Override
	public void onDownloadQueued(VSDownloadFileBean vsDownloadFileBean)
	{
		updateStatusText(downloadButton);
	}

	@Override
	public void onFinishInflate()
	{
		super.onFinishInflate();
		// Finds the icon, name and button among this layout's own inflated children.
		bindViews(this);
	}

	@Override
	public void onDownloadMessage(VSDownloadFileBean vsDownloadFileBean, String message)
	{
		updateStatusText(downloadButton);
	}

	@Override
	public void onCountRemoved(String packageName, int newCount){
	    updateStatusText(downloadButton);
    }

	@Override
	public void onFolderAdded(String packageName)
	{
		updateStatusText(downloadButton);
	}

	public void setGameInfo(AppConfig config)
	{
		ImageLoader.load(config.packageIcon, imageView, ImageLoader.placeholderOptions(R.drawable.ic_game));
		nameView.setText(config.packageGfTitle);
		GameInfo gameInfoTemp = new GameInfo();
		gameInfoTemp.id = config.packageId;
		gameInfoTemp.iconUrl = config.packageIcon;
		// The config's minimum version becomes the target version that installed and cached copies
		// are compared against.
		gameInfoTemp.versionCode = (int) config.minVersionCode;
		gameInfoTemp.fileSize = config.downloadSize;
		gameInfoTemp.downloadUrl = config.downloadUrl;
		// A null package name becomes an empty string, so the package lookups get a non-null
		// value.
		gameInfoTemp.packageName = config.packageName == null ? "" : config.packageName;
		gameInfoTemp.name = config.packageGfTitle;
		this.gameInfo = gameInfoTemp;
		downloadButton.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View view)
			{
				// Only after the storage permission check succeeds does the click reach
				// startDownloadOrInstall.
				new PermissionBean()
						.addStoragePermission()
						.setCallback(new PermissionCallback()
						{
							@Override
							public void onCheckPermissionSuccess() throws RemoteException
							{
								startDownloadOrInstall();
							}
						}).request(getContext());
			}
		});
		// Sets the initial label right away, before any download event arrives.
		updateStatusText(downloadButton);
	}
}
