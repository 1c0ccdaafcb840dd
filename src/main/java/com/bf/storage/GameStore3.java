/*
 * Copies one game-progress record between these fields and a single row of a SQLite table. The
 * record holds the layer, life, money, score, game-mode and saved-before values plus three int
 * arrays. Building the static instance opens the database through GameDbHelper3 and then either
 * loads the row or inserts defaults, so BFFAActivity.instance must already be set when the class
 * is first used. saveToDb and resetToDefaults rewrite the row with _id 1. The arrays travel as one
 * text column, built by encodeArrays and parsed in loadFromDb.
 */
package com.bf.storage;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.allinone.bftool.Tools;
import com.bf.app.BFFAActivity;

public final class GameStore3
{
	public static GameStore3 instance=new GameStore3();
	public final String logTag="DB3";
	private SQLiteDatabase db;
	private GameDbHelper3 dbHelper;

	private int layer=0;
	private int life=100;
	private int score=0;
	private int oldFlag=0;
	private int[] groupA=new int[]{0,-2,-2,-2};
	private int[] groupB=new int[]{1,0,0,0,0,0,0,0,0,0,0,0,0,0};
	private int[] groupC=new int[]{0,0};
	private int money=0;
	private int gameMode=0;

	// 数据库常量
	private final String dbName="qssst3bfgame.db";
	private final int dbVersion=1;
	private final String tableName="qssst3bfgame";
	private final String idColumn="_id";
	private final String layerColumn="layer";
	private final String lifeColumn="life";
	private final String moneyColumn="money";
	private final String scoreColumn="score";
	private final String gameModeColumn="gmode";
	private final String oldColumn="isold";
	private final String otherColumn="other";

	private String otherText="";

	public void setLayer(int layer){this.layer=layer; }

	/**
	 * Keeps the caller's array reference, not a copy, so later edits the caller makes to that
	 * array are written on the next saveToDb.
	 */
	public void setGroupA(int[] groupA){this.groupA=groupA; }

	public boolean isOld(){ return (oldFlag==1); }

	public int getLayer(){ return layer; }

	public void setScore(int score){this.score=score; }

	public void setGroupB(int[] groupB){this.groupB=groupB; }

	public int getScore(){ return score; }

	public void setGroupC(int[] groupC){this.groupC=groupC; }

	public int[] getGroupA(){ return groupA; }

	public int[] getGroupB(){ return groupB; }

	public int[] getGroupC(){ return groupC; }
	
	public GameStore3()
	{
		instance=this;
		loadFromDb();
	}

	// 把组合数组编码为文本
	private void encodeArrays(boolean useDefault)
	{
		otherText="";
		if (useDefault)
		{
			groupA=new int[]{0,-2,-2,-2};
			groupB=new int[]{1,0,0,0,0,0,0,0,0,0,0,0,0,0};
			groupC=new int[]{0,0};
		} 
		// Each array is joined with ',' and closed by '|', giving three segments in the order A,
		// B, C that loadFromDb reads back by position.
		otherText+=Tools.stringUtil.join(groupA, ",")+"|";
		otherText+=Tools.stringUtil.join(groupB, ",")+"|";
		otherText+=Tools.stringUtil.join(groupC, ",")+"|";
	}

	private void loadFromDb()
	{
		dbHelper=new GameDbHelper3(this, BFFAActivity.instance, dbName);
		db=dbHelper.getWritableDatabase();
		// 查询已有记录
		Cursor cursor=db.query(tableName, null, null, null, null, null, null);
		// A fresh cursor sits before the first row, so isAfterLast is true here only when the
		// query returned no rows.
		if (!cursor.isAfterLast())
		{
			int nLayer=cursor.getColumnIndexOrThrow(layerColumn);
			int nLife=cursor.getColumnIndexOrThrow(lifeColumn);
			int nMoney=cursor.getColumnIndexOrThrow(moneyColumn);
			int nScore=cursor.getColumnIndexOrThrow(scoreColumn);
			int nGameMode=cursor.getColumnIndexOrThrow(gameModeColumn);
			int nOld=cursor.getColumnIndexOrThrow(oldColumn);
			int nOther=cursor.getColumnIndexOrThrow(otherColumn);
			cursor.moveToFirst();
			// With several rows, each one overwrites the fields, so the last row wins.
			while (!cursor.isAfterLast())
			{
				layer=cursor.getInt(nLayer);
				life=cursor.getInt(nLife);
				money=cursor.getInt(nMoney);
				score=cursor.getInt(nScore);
				gameMode=cursor.getInt(nGameMode);
				oldFlag=cursor.getInt(nOld);
				otherText=cursor.getString(nOther);
				cursor.moveToNext();
			}
			// 解析组合数组
			if (!otherText.trim().equals(""))
			{
				// After resetToDefaults the stored text is empty, so this step is skipped and the
				// arrays keep their initial values.
				String[] otherList=Tools.stringUtil.split(otherText, "|");
				groupA=Tools.stringUtil.splitToInts(otherList[0], ",");
				groupB=Tools.stringUtil.splitToInts(otherList[1], ",");
				groupC=Tools.stringUtil.splitToInts(otherList[2], ",");

			} 
		}
		else
		{
			// 把默认的游戏进度写入数据表
			db.insert(tableName, idColumn, buildValues(true));
		}
		cursor.close();
	}

	// 保存当前游戏进度到数据库
	public void saveToDb()
	{
		// SQLite gives the first row inserted into an empty table rowid 1, and that is the row
		// loadFromDb inserts.
		String where=idColumn+" = 1";
		db.update(tableName, buildValues(false), where, null);
	}

	// 重置游戏进度
	public void resetToDefaults()
	{
		String where=idColumn+" = 1";
		db.update(tableName, buildValues(true), where, null);
	}

	/**
	 * Fills a row from the fields. With useDefault it first overwrites the fields, and the
	 * saved-before flag changes in either case, to 0 or to 1.
	 */
	private ContentValues buildValues(boolean useDefault)
	{
		ContentValues values=new ContentValues();
		if (useDefault)
		{
			layer=0;
			values.put(layerColumn, layer);
			life=100;
			values.put(lifeColumn, life);
			money=0;
			values.put(moneyColumn, money);
			score=0;
			values.put(scoreColumn, score);
			gameMode=0;
			values.put(gameModeColumn, gameMode);
			oldFlag=0;
			values.put(oldColumn, oldFlag);
			encodeArrays(true);
			// Defaults are stored with an empty array text, not the encoded default arrays.
			otherText="";
			values.put(otherColumn, otherText);
		}
		else
		{
			values.put(layerColumn, layer);
			values.put(lifeColumn, life);
			values.put(moneyColumn, money);
			values.put(scoreColumn, score);
			values.put(gameModeColumn, gameMode);
			oldFlag=1;
			values.put(oldColumn, oldFlag);
			encodeArrays(false);
			values.put(otherColumn, otherText);
		}
		return values;
	}

	public String toString()
	{
		return layer+" "+life+" "+money+" "+score+" "+gameMode+" "+oldFlag+" "+otherText;
	}
	
}
