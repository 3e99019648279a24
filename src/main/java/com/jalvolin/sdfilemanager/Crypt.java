/*
 * Encrypts a file by swapping each byte for another through a 256-entry lookup table, and decrypts
 * it through the inverse table. Both tables are static, so every Crypt instance shares them. They
 * must be filled first, either with the built-in mapping from init or with a random permutation
 * from getPattern passed to both setEncrypt and setDecrypt. The source and destination paths come
 * from the constructor or the setters and are read only when encryption or decryption runs.
 * Encryption streams the file on a background task and reports percent progress to a ProgressBar,
 * while decryption runs on the calling thread and passes I/O errors back up.
 */
package com.jalvolin.sdfilemanager;

import android.os.AsyncTask;
import android.widget.ProgressBar;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.security.MessageDigest;
import java.security.SecureRandom;

public class Crypt {
	/**
	 * Maps a plain byte b to encrypt[b + 128]; because it is static, setEncrypt or init on any
	 * instance changes it for all instances.
	 */
	static byte[] encrypt = new byte[256];
	/**
	 * Inverse of the encrypt table: decrypt[c + 128] gives back the plain byte; setDecrypt
	 * replaces this array reference, while init writes into the current array.
	 */
	static byte[] decrypt = new byte[256];
	private String source;
	private String destination;
	/**
	 * Set only by the three-argument constructor; the background encryption task writes its
	 * progress here.
	 */
	private ProgressBar progressBar;

	/**
	 * Leaves both paths and the progress bar null, so setSource and setDestination must be called
	 * before decrypt reads them.
	 */
	public Crypt() {}
	
	/**
	 * Paths are only stored here; no file is opened until encryption or decryption runs.
	 */
	public Crypt(String s, String d, ProgressBar pb) {
		this.source = s;
		this.destination = d;
		this.progressBar = pb;
	}
	
	/**
	 * Function that encrypt the file, with a thread
	 */
	public void encrypt() {	
		// Starts the background task and returns at once, so the destination file may still be
		// partly written after this call; onPostExecute does nothing, so this class gives no
		// completion signal.
		new UpdateProgress().execute();
	}

	/**
	 * Declared as an inner class so the task can read the enclosing instance's paths and progress
	 * bar and call its encrypt(byte[]) method.
	 */
	public class UpdateProgress extends AsyncTask<Void, Integer, Void> {

		int prg;

		@Override
		protected void onPreExecute() {
			this.prg = 0;
		}

		@Override
		protected void onProgressUpdate(Integer... values) {
			// Runs on the UI thread and receives the whole-percent value passed to publishProgress
			// in doInBackground.
			progressBar.setProgress(values[0]);
		}

		@Override
		protected Void doInBackground(Void... params) {
			try {
				File s = new File(getSource());
				File d = new File(getDestination());
				FileInputStream in = new FileInputStream(s);
				FileOutputStream out = new FileOutputStream(d);
				// One buffer is reused for every read, so after a short read its tail still holds
				// bytes from the previous pass.
				byte[] buf = new byte[1024];
				int len;
				long l;
				l = 0;
				// Held as a double so the division below is floating point; an empty file never
				// enters the loop because the first read returns -1, so the loop never divides by
				// zero.
				double total = s.length();
				double current;
				while ((len = in.read(buf, 0, 1024)) != -1) {
					l += len;
					current = l;
					// Example: for a 3000-byte file, the first chunk gives 1024 / 3000 * 100 =
					// 34.13, floored to 34, the second gives 68, and the last gives 100 once l
					// reaches 3000.
					double result = (current / total) * 100;
					publishProgress((int) Math.floor(result));
					// encrypt(buf) maps all 1024 slots, including stale bytes past len, but only
					// the first len mapped bytes are written, so the output is exactly as long as
					// the input.
					out.write(encrypt(buf), 0, len);
				}
				in.close();
				out.close();

			} catch (IOException e) {
				// The exception is only printed, and doInBackground still returns null normally.
				System.err.println("Hubo un error de entrada/salida!!!");
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			return;
		}
	}

	/**
	 * Function that decrypt the file; an input/output error goes on to the caller
	 */
	public void decrypt() throws IOException {
		// Same chunked read loop as the encryption task, but it runs on the calling thread,
		// reports no progress and uses the decrypt table.
		try {
			File s = new File(getSource());
			File d = new File(getDestination());
			FileInputStream in = new FileInputStream(s);
			FileOutputStream out = new FileOutputStream(d);
			byte[] buf = new byte[1024];
			int len;
			while ((len = in.read(buf, 0, 1024)) != -1) {
				// As in encryption, only the first len mapped bytes are written, so the trailing
				// stale bytes in the buffer never reach the output.
				out.write(decrypt(buf), 0, len);
			}
			in.close();
			out.close();

		} catch (IOException e) {
			System.err.println("Hubo un error de entrada/salida!!!");
			// Rethrown after printing so the caller sees the failure, as the throws clause
			// declares.
			throw e;
		}
	}
	
	/**
	 * Function that messes up, to get a pattern
	 */
	public void desordenar() {
		int p[] = new int[256];
		byte pat[] = new byte[1024];
		for (int i = 0; i < 256; i++) {
			p[i] = i;
		}
		for (int i = 0; i < 256; i++) {
			int m = (int) (Math.random() * 256);
			int temp = p[i];
			p[i] = p[m];
			p[m] = temp;
		}
		for (int i = 0; i < 256; i++) {
			pat[i] = (byte) (p[i] - 128);
		}
	}

	/**
	 * Function that get a random pattern
	 * @return array with the pattern
	 */
	public byte[] getPattern() {
		// One SecureRandom supplies both the shuffle positions and the filler bytes.
		SecureRandom random = new SecureRandom();
		int p[] = new int[256];
		byte pat[] = new byte[1024];
		for (int i = 0; i < 256; i++) {
			p[i] = i;
		}
		// Each position is swapped with a random one in 0..255; because the loop only swaps, p
		// stays a permutation of 0..255.
		for (int i = 0; i < 256; i++) {
			int m = random.nextInt(256);
			int temp = p[i];
			p[i] = p[m];
			p[m] = temp;
		}
		for (int i = 0; i < 256; i++) {
			// Shifts 0..255 to the signed range -128..127, the form the lookup tables use with
			// their +128 index, so p value 0 is stored as -128.
			pat[i] = (byte) (p[i] - 128);
		}
		// Entries 256..1023 get values 0..126 from nextInt(127); setEncrypt, setDecrypt and
		// isPattern read only the first 256 entries.
		for (int i = 256; i < 1024; i++) {
			pat[i] = (byte) random.nextInt(127);
		}
		// Decryption undoes encryption only if this same array is given to both setEncrypt and
		// setDecrypt.
		return pat;
	}

	/**
	 * Function that binds the pattern with the algorithm
	 * @param pat	pattern
	 */
	public void setEncrypt(byte pat[]) {
		// Copies the first 256 entries into the shared table; an array shorter than 256 throws
		// ArrayIndexOutOfBoundsException partway through the copy.
		for (int i = 0; i < 256; i++) {
			encrypt[i] = pat[i];
		}
	}

	/**
	 * Function that binds the complement of the algorithm with a pattern 
	 * @param pat
	 */
	public void setDecrypt(byte pat[]) {
		// A fresh array, so the shared decrypt table is not changed until the finished inverse is
		// assigned at the end.
		byte back[] = new byte[256];
		for (int i = 0; i < 256; i++) {
			if (pat[i] < -128 || pat[i] >= 128) {
				continue;
			}
			// Builds the inverse: if pat[i] = c then back[c + 128] = i - 128. Example: pat[200] =
			// 5 sets back[133] = 72; encrypting byte 72 reads encrypt[200] = 5, and decrypting 5
			// reads decrypt[133] = 72. If pat repeats a value, the later index wins and some slots
			// stay 0, so the result is an exact inverse only when isPattern(pat) is true.
			back[pat[i] + 128] = (byte) (i - 128);
		}
		// Swaps the shared reference, so every instance decrypts with the new table from now on.
		decrypt = back;
	}

	/**
	 * Function that uses the algorithm and encrypt a data
	 * @param data	data to encipher
	 * @return		data encrypted
	 */
	public byte[] encrypt(byte[] data) {
		// A new output array of the same length; the input array is left unchanged.
		byte[] enc = new byte[data.length];
		for (int i = 0; i < data.length; i++) {
			if (data[i] < -128 || data[i] >= 128) {
				continue;
			}
			// Adding 128 turns the signed byte range -128..127 into index 0..255: byte -128 reads
			// encrypt[0] and byte 127 reads encrypt[255].
			enc[i] = encrypt[data[i] + 128];
		}
		return enc;
	}

	/**
	 * Function that uses the complement of the algorithm and decrypt a data
	 * @param data		data to decipher
	 * @return			data decrypted
	 */
	public byte[] decrypt(byte[] data) {
		byte[] enc = new byte[data.length];
		for (int i = 0; i < data.length; i++) {
			if (data[i] < -128 || data[i] >= 128) {
				continue;
			}
			// Same indexing as encryption but through the inverse table, so decrypting an
			// encrypted array returns the original bytes when the two tables are inverses.
			enc[i] = decrypt[data[i] + 128];
		}
		return enc;
	}

	/**
	 * Function that create the algorithm
	 */
	public void init() {
		// Writes a fixed built-in mapping into the shared table; values above 127 become negative
		// through the byte cast. Calling init after setEncrypt or setDecrypt overwrites a custom
		// pattern.
		encrypt[0] = (byte)195;
		encrypt[1] = (byte)64;
		encrypt[2] = (byte)43;
		encrypt[3] = (byte)189;
		encrypt[4] = (byte)29;
		encrypt[5] = (byte)15;
		encrypt[6] = (byte)118;
		encrypt[7] = (byte)206;
		encrypt[8] = (byte)228;
		encrypt[9] = (byte)6;
		encrypt[10] = (byte)181;
		encrypt[11] = (byte)87;
		encrypt[12] = (byte)128;
		encrypt[13] = (byte)40;
		encrypt[14] = (byte)13;
		encrypt[15] = (byte)63;
		encrypt[16] = (byte)124;
		encrypt[17] = (byte)188;
		encrypt[18] = (byte)129;
		encrypt[19] = (byte)144;
		encrypt[20] = (byte)97;
		encrypt[21] = (byte)8;
		encrypt[22] = (byte)98;
		encrypt[23] = (byte)140;
		encrypt[24] = (byte)191;
		encrypt[25] = (byte)199;
		encrypt[26] = (byte)183;
		encrypt[27] = (byte)231;
		encrypt[28] = (byte)66;
		encrypt[29] = (byte)92;
		encrypt[30] = (byte)48;
		encrypt[31] = (byte)77;
		encrypt[32] = (byte)68;
		encrypt[33] = (byte)232;
		encrypt[34] = (byte)79;
		encrypt[35] = (byte)245;
		encrypt[36] = (byte)154;
		encrypt[37] = (byte)94;
		encrypt[38] = (byte)135;
		encrypt[39] = (byte)69;
		encrypt[40] = (byte)203;
		encrypt[41] = (byte)249;
		encrypt[42] = (byte)125;
		encrypt[43] = (byte)164;
		encrypt[44] = (byte)90;
		encrypt[45] = (byte)104;
		encrypt[46] = (byte)250;
		encrypt[47] = (byte)5;
		encrypt[48] = (byte)137;
		encrypt[49] = (byte)160;
		encrypt[50] = (byte)138;
		encrypt[51] = (byte)167;
		encrypt[52] = (byte)201;
		encrypt[53] = (byte)246;
		encrypt[54] = (byte)108;
		encrypt[55] = (byte)91;
		encrypt[56] = (byte)186;
		encrypt[57] = (byte)243;
		encrypt[58] = (byte)227;
		encrypt[59] = (byte)180;
		encrypt[60] = (byte)153;
		encrypt[61] = (byte)12;
		encrypt[62] = (byte)216;
		encrypt[63] = (byte)103;
		encrypt[64] = (byte)93;
		encrypt[65] = (byte)211;
		encrypt[66] = (byte)28;
		encrypt[67] = (byte)107;
		encrypt[68] = (byte)208;
		encrypt[69] = (byte)142;
		encrypt[70] = (byte)244;
		encrypt[71] = (byte)217;
		encrypt[72] = (byte)54;
		encrypt[73] = (byte)214;
		encrypt[74] = (byte)1;
		encrypt[75] = (byte)145;
		encrypt[76] = (byte)53;
		encrypt[77] = (byte)121;
		encrypt[78] = (byte)80;
		encrypt[79] = (byte)0;
		encrypt[80] = (byte)75;
		encrypt[81] = (byte)205;
		encrypt[82] = (byte)149;
		encrypt[83] = (byte)247;
		encrypt[84] = (byte)143;
		encrypt[85] = (byte)226;
		encrypt[86] = (byte)30;
		encrypt[87] = (byte)96;
		encrypt[88] = (byte)26;
		encrypt[89] = (byte)136;
		encrypt[90] = (byte)126;
		encrypt[91] = (byte)178;
		encrypt[92] = (byte)109;
		encrypt[93] = (byte)165;
		encrypt[94] = (byte)222;
		encrypt[95] = (byte)22;
		encrypt[96] = (byte)255;
		encrypt[97] = (byte)170;
		encrypt[98] = (byte)3;
		encrypt[99] = (byte)58;
		encrypt[100] = (byte)197;
		encrypt[101] = (byte)166;
		encrypt[102] = (byte)213;
		encrypt[103] = (byte)190;
		encrypt[104] = (byte)25;
		encrypt[105] = (byte)146;
		encrypt[106] = (byte)115;
		encrypt[107] = (byte)56;
		encrypt[108] = (byte)225;
		encrypt[109] = (byte)24;
		encrypt[110] = (byte)36;
		encrypt[111] = (byte)71;
		encrypt[112] = (byte)157;
		encrypt[113] = (byte)252;
		encrypt[114] = (byte)147;
		encrypt[115] = (byte)110;
		encrypt[116] = (byte)113;
		encrypt[117] = (byte)218;
		encrypt[118] = (byte)229;
		encrypt[119] = (byte)45;
		encrypt[120] = (byte)235;
		encrypt[121] = (byte)187;
		encrypt[122] = (byte)46;
		encrypt[123] = (byte)152;
		encrypt[124] = (byte)182;
		encrypt[125] = (byte)185;
		encrypt[126] = (byte)209;
		encrypt[127] = (byte)150;
		encrypt[128] = (byte)237;
		encrypt[129] = (byte)9;
		encrypt[130] = (byte)239;
		encrypt[131] = (byte)131;
		encrypt[132] = (byte)192;
		encrypt[133] = (byte)179;
		encrypt[134] = (byte)106;
		encrypt[135] = (byte)114;
		encrypt[136] = (byte)83;
		encrypt[137] = (byte)14;
		encrypt[138] = (byte)215;
		encrypt[139] = (byte)254;
		encrypt[140] = (byte)23;
		encrypt[141] = (byte)85;
		encrypt[142] = (byte)202;
		encrypt[143] = (byte)52;
		encrypt[144] = (byte)169;
		encrypt[145] = (byte)133;
		encrypt[146] = (byte)74;
		encrypt[147] = (byte)10;
		encrypt[148] = (byte)73;
		encrypt[149] = (byte)156;
		encrypt[150] = (byte)236;
		encrypt[151] = (byte)65;
		encrypt[152] = (byte)72;
		encrypt[153] = (byte)20;
		encrypt[154] = (byte)82;
		encrypt[155] = (byte)67;
		encrypt[156] = (byte)223;
		encrypt[157] = (byte)240;
		encrypt[158] = (byte)16;
		encrypt[159] = (byte)112;
		encrypt[160] = (byte)176;
		encrypt[161] = (byte)161;
		encrypt[162] = (byte)17;
		encrypt[163] = (byte)81;
		encrypt[164] = (byte)44;
		encrypt[165] = (byte)141;
		encrypt[166] = (byte)41;
		encrypt[167] = (byte)27;
		encrypt[168] = (byte)89;
		encrypt[169] = (byte)111;
		encrypt[170] = (byte)172;
		encrypt[171] = (byte)221;
		encrypt[172] = (byte)33;
		encrypt[173] = (byte)168;
		encrypt[174] = (byte)78;
		encrypt[175] = (byte)61;
		encrypt[176] = (byte)158;
		encrypt[177] = (byte)230;
		encrypt[178] = (byte)57;
		encrypt[179] = (byte)238;
		encrypt[180] = (byte)120;
		encrypt[181] = (byte)4;
		encrypt[182] = (byte)2;
		encrypt[183] = (byte)105;
		encrypt[184] = (byte)70;
		encrypt[185] = (byte)50;
		encrypt[186] = (byte)62;
		encrypt[187] = (byte)116;
		encrypt[188] = (byte)196;
		encrypt[189] = (byte)49;
		encrypt[190] = (byte)173;
		encrypt[191] = (byte)34;
		encrypt[192] = (byte)220;
		encrypt[193] = (byte)148;
		encrypt[194] = (byte)210;
		encrypt[195] = (byte)59;
		encrypt[196] = (byte)18;
		encrypt[197] = (byte)35;
		encrypt[198] = (byte)159;
		encrypt[199] = (byte)19;
		encrypt[200] = (byte)86;
		encrypt[201] = (byte)194;
		encrypt[202] = (byte)163;
		encrypt[203] = (byte)37;
		encrypt[204] = (byte)55;
		encrypt[205] = (byte)130;
		encrypt[206] = (byte)21;
		encrypt[207] = (byte)42;
		encrypt[208] = (byte)184;
		encrypt[209] = (byte)127;
		encrypt[210] = (byte)88;
		encrypt[211] = (byte)31;
		encrypt[212] = (byte)102;
		encrypt[213] = (byte)139;
		encrypt[214] = (byte)117;
		encrypt[215] = (byte)38;
		encrypt[216] = (byte)241;
		encrypt[217] = (byte)233;
		encrypt[218] = (byte)171;
		encrypt[219] = (byte)76;
		encrypt[220] = (byte)155;
		encrypt[221] = (byte)84;
		encrypt[222] = (byte)39;
		encrypt[223] = (byte)234;
		encrypt[224] = (byte)99;
		encrypt[225] = (byte)47;
		encrypt[226] = (byte)212;
		encrypt[227] = (byte)101;
		encrypt[228] = (byte)242;
		encrypt[229] = (byte)224;
		encrypt[230] = (byte)253;
		encrypt[231] = (byte)32;
		encrypt[232] = (byte)251;
		encrypt[233] = (byte)123;
		encrypt[234] = (byte)7;
		encrypt[235] = (byte)248;
		encrypt[236] = (byte)174;
		encrypt[237] = (byte)119;
		encrypt[238] = (byte)204;
		encrypt[239] = (byte)151;
		encrypt[240] = (byte)177;
		encrypt[241] = (byte)207;
		encrypt[242] = (byte)51;
		encrypt[243] = (byte)60;
		encrypt[244] = (byte)95;
		encrypt[245] = (byte)175;
		encrypt[246] = (byte)134;
		encrypt[247] = (byte)100;
		encrypt[248] = (byte)162;
		encrypt[249] = (byte)198;
		encrypt[250] = (byte)219;
		encrypt[251] = (byte)122;
		encrypt[252] = (byte)193;
		encrypt[253] = (byte)200;
		encrypt[254] = (byte)132;
		encrypt[255] = (byte)11;
		
		// The fixed table read by decrypt; it must stay the exact inverse of the encrypt entries
		// above, or files encrypted after init will not decrypt back to their original bytes.
		decrypt[0] = (byte)140;
		decrypt[1] = (byte)146;
		decrypt[2] = (byte)77;
		decrypt[3] = (byte)3;
		decrypt[4] = (byte)126;
		decrypt[5] = (byte)17;
		decrypt[6] = (byte)118;
		decrypt[7] = (byte)166;
		decrypt[8] = (byte)217;
		decrypt[9] = (byte)176;
		decrypt[10] = (byte)178;
		decrypt[11] = (byte)85;
		decrypt[12] = (byte)151;
		decrypt[13] = (byte)37;
		decrypt[14] = (byte)197;
		decrypt[15] = (byte)212;
		decrypt[16] = (byte)147;
		decrypt[17] = (byte)203;
		decrypt[18] = (byte)233;
		decrypt[19] = (byte)242;
		decrypt[20] = (byte)65;
		decrypt[21] = (byte)210;
		decrypt[22] = (byte)255;
		decrypt[23] = (byte)111;
		decrypt[24] = (byte)251;
		decrypt[25] = (byte)188;
		decrypt[26] = (byte)164;
		decrypt[27] = (byte)92;
		decrypt[28] = (byte)21;
		decrypt[29] = (byte)240;
		decrypt[30] = (byte)48;
		decrypt[31] = (byte)70;
		decrypt[32] = (byte)177;
		decrypt[33] = (byte)33;
		decrypt[34] = (byte)120;
		decrypt[35] = (byte)74;
		decrypt[36] = (byte)171;
		decrypt[37] = (byte)221;
		decrypt[38] = (byte)229;
		decrypt[39] = (byte)179;
		decrypt[40] = (byte)45;
		decrypt[41] = (byte)16;
		decrypt[42] = (byte)225;
		decrypt[43] = (byte)90;
		decrypt[44] = (byte)42;
		decrypt[45] = (byte)62;
		decrypt[46] = (byte)108;
		decrypt[47] = (byte)117;
		decrypt[48] = (byte)32;
		decrypt[49] = (byte)112;
		decrypt[50] = (byte)219;
		decrypt[51] = (byte)5;
		decrypt[52] = (byte)187;
		decrypt[53] = (byte)138;
		decrypt[54] = (byte)252;
		decrypt[55] = (byte)154;
		decrypt[56] = (byte)80;
		decrypt[57] = (byte)253;
		decrypt[58] = (byte)184;
		decrypt[59] = (byte)249;
		decrypt[60] = (byte)145;
		decrypt[61] = (byte)131;
		decrypt[62] = (byte)231;
		decrypt[63] = (byte)152;
		decrypt[64] = (byte)4;
		decrypt[65] = (byte)124;
		decrypt[66] = (byte)73;
		decrypt[67] = (byte)128;
		decrypt[68] = (byte)60;
		decrypt[69] = (byte)228;
		decrypt[70] = (byte)121;
		decrypt[71] = (byte)153;
		decrypt[72] = (byte)125;
		decrypt[73] = (byte)180;
		decrypt[74] = (byte)14;
		decrypt[75] = (byte)168;
		decrypt[76] = (byte)110;
		decrypt[77] = (byte)209;
		decrypt[78] = (byte)135;
		decrypt[79] = (byte)113;
		decrypt[80] = (byte)196;
		decrypt[81] = (byte)254;
		decrypt[82] = (byte)66;
		decrypt[83] = (byte)193;
		decrypt[84] = (byte)98;
		decrypt[85] = (byte)230;
		decrypt[86] = (byte)201;
		decrypt[87] = (byte)10;
		decrypt[88] = (byte)190;
		decrypt[89] = (byte)199;
		decrypt[90] = (byte)245;
		decrypt[91] = (byte)122;
		decrypt[92] = (byte)64;
		decrypt[93] = (byte)43;
		decrypt[94] = (byte)222;
		decrypt[95] = (byte)28;
		decrypt[96] = (byte)101;
		decrypt[97] = (byte)236;
		decrypt[98] = (byte)213;
		decrypt[99] = (byte)186;
		decrypt[100] = (byte)136;
		decrypt[101] = (byte)246;
		decrypt[102] = (byte)49;
		decrypt[103] = (byte)155;
		decrypt[104] = (byte)161;
		decrypt[105] = (byte)89;
		decrypt[106] = (byte)95;
		decrypt[107] = (byte)248;
		decrypt[108] = (byte)22;
		decrypt[109] = (byte)0;
		decrypt[110] = (byte)51;
		decrypt[111] = (byte)2;
		decrypt[112] = (byte)29;
		decrypt[113] = (byte)88;
		decrypt[114] = (byte)100;
		decrypt[115] = (byte)185;
		decrypt[116] = (byte)198;
		decrypt[117] = (byte)163;
		decrypt[118] = (byte)181;
		decrypt[119] = (byte)211;
		decrypt[120] = (byte)107;
		decrypt[121] = (byte)169;
		decrypt[122] = (byte)174;
		decrypt[123] = (byte)104;
		decrypt[124] = (byte)241;
		decrypt[125] = (byte)102;
		decrypt[126] = (byte)11;
		decrypt[127] = (byte)224;
		decrypt[128] = (byte)207;
		decrypt[129] = (byte)202;
		decrypt[130] = (byte)54;
		decrypt[131] = (byte)226;
		decrypt[132] = (byte)53;
		decrypt[133] = (byte)175;
		decrypt[134] = (byte)137;
		decrypt[135] = (byte)106;
		decrypt[136] = (byte)149;
		decrypt[137] = (byte)1;
		decrypt[138] = (byte)19;
		decrypt[139] = (byte)127;
		decrypt[140] = (byte)189;
		decrypt[141] = (byte)142;
		decrypt[142] = (byte)9;
		decrypt[143] = (byte)133;
		decrypt[144] = (byte)30;
		decrypt[145] = (byte)34;
		decrypt[146] = (byte)68;
		decrypt[147] = (byte)71;
		decrypt[148] = (byte)25;
		decrypt[149] = (byte)78;
		decrypt[150] = (byte)223;
		decrypt[151] = (byte)12;
		decrypt[152] = (byte)237;
		decrypt[153] = (byte)232;
		decrypt[154] = (byte)216;
		decrypt[155] = (byte)39;
		decrypt[156] = (byte)194;
		decrypt[157] = (byte)132;
		decrypt[158] = (byte)214;
		decrypt[159] = (byte)83;
		decrypt[160] = (byte)103;
		decrypt[161] = (byte)44;
		decrypt[162] = (byte)63;
		decrypt[163] = (byte)69;
		decrypt[164] = (byte)238;
		decrypt[165] = (byte)75;
		decrypt[166] = (byte)87;
		decrypt[167] = (byte)94;
		decrypt[168] = (byte)141;
		decrypt[169] = (byte)38;
		decrypt[170] = (byte)79;
		decrypt[171] = (byte)130;
		decrypt[172] = (byte)36;
		decrypt[173] = (byte)247;
		decrypt[174] = (byte)250;
		decrypt[175] = (byte)97;
		decrypt[176] = (byte)158;
		decrypt[177] = (byte)61;
		decrypt[178] = (byte)57;
		decrypt[179] = (byte)114;
		decrypt[180] = (byte)15;
		decrypt[181] = (byte)204;
		decrypt[182] = (byte)200;
		decrypt[183] = (byte)76;
		decrypt[184] = (byte)235;
		decrypt[185] = (byte)50;
		decrypt[186] = (byte)227;
		decrypt[187] = (byte)67;
		decrypt[188] = (byte)115;
		decrypt[189] = (byte)47;
		decrypt[190] = (byte)58;
		decrypt[191] = (byte)143;
		decrypt[192] = (byte)129;
		decrypt[193] = (byte)23;
		decrypt[194] = (byte)156;
		decrypt[195] = (byte)27;
		decrypt[196] = (byte)160;
		decrypt[197] = (byte)167;
		decrypt[198] = (byte)56;
		decrypt[199] = (byte)239;
		decrypt[200] = (byte)24;
		decrypt[201] = (byte)20;
		decrypt[202] = (byte)18;
		decrypt[203] = (byte)208;
		decrypt[204] = (byte)91;
		decrypt[205] = (byte)159;
		decrypt[206] = (byte)46;
		decrypt[207] = (byte)162;
		decrypt[208] = (byte)206;
		decrypt[209] = (byte)35;
		decrypt[210] = (byte)26;
		decrypt[211] = (byte)8;
		decrypt[212] = (byte)93;
		decrypt[213] = (byte)13;
		decrypt[214] = (byte)72;
		decrypt[215] = (byte)139;
		decrypt[216] = (byte)82;
		decrypt[217] = (byte)40;
		decrypt[218] = (byte)172;
		decrypt[219] = (byte)183;
		decrypt[220] = (byte)157;
		decrypt[221] = (byte)192;
		decrypt[222] = (byte)165;
		decrypt[223] = (byte)116;
		decrypt[224] = (byte)215;
		decrypt[225] = (byte)148;
		decrypt[226] = (byte)150;
		decrypt[227] = (byte)96;
		decrypt[228] = (byte)119;
		decrypt[229] = (byte)99;
		decrypt[230] = (byte)84;
		decrypt[231] = (byte)191;
		decrypt[232] = (byte)173;
		decrypt[233] = (byte)55;
		decrypt[234] = (byte)6;
		decrypt[235] = (byte)195;
		decrypt[236] = (byte)182;
		decrypt[237] = (byte)220;
		decrypt[238] = (byte)243;
		decrypt[239] = (byte)41;
		decrypt[240] = (byte)31;
		decrypt[241] = (byte)244;
		decrypt[242] = (byte)7;
		decrypt[243] = (byte)234;
		decrypt[244] = (byte)59;
		decrypt[245] = (byte)86;
		decrypt[246] = (byte)134;
		decrypt[247] = (byte)109;
		decrypt[248] = (byte)52;
		decrypt[249] = (byte)205;
		decrypt[250] = (byte)123;
		decrypt[251] = (byte)105;
		decrypt[252] = (byte)144;
		decrypt[253] = (byte)170;
		decrypt[254] = (byte)218;
		decrypt[255] = (byte)81;
	}
	
	/**
	 * Getter function, that get the path of the file that is going to encrypt
	 * @return path
	 */
	public String getSource() {
		return source;
	}
	
	/**
	 * Setter function, that established the path of the file that will encrypt
	 * @param path	path
	 */
	public void setSource(String path) {
		this.source = path;
	}
	
	/**
	 * Getter function, that get the path of the file that is going to store in
	 * @return path
	 */
	public String getDestination() {
		return destination;
	}
	
	/**
	 * Setter function, that established the path of the file that will store
	 * @param path	path
	 */
	public void setDestination(String path) {
		this.destination = path;
	}
	
	/**
	 * Returns the MD5 digest of the string's bytes as lowercase hex, two characters per byte, so
	 * 32 characters for the 16-byte digest. getBytes uses the platform default charset, so the
	 * same text can hash differently under another default.
	 */
	public static String getMD5(String clave){
	    String pswd = "";
	    try {
	       // getInstance can throw NoSuchAlgorithmException; the catch below swallows that and any
	       // other exception, including the NullPointerException from a null argument.
	       MessageDigest md = MessageDigest.getInstance("MD5");
	        md.reset();
	        md.update(clave.getBytes());
	        byte[] resumen = md.digest();

	        // Example: digest byte 0x0A gives toHexString "a", so a "0" is added first to make
	        // "0a"; masking with 0xFF turns a negative byte such as -1 into 255, which gives "ff".
	        for (int i=0; i<resumen.length; i++) {

	            //Computamos e1 valor hexadecimal de cada byte 
	            //de la clave, juntando los 2 últimos dígitos 
	            //de cada uno para obtener 1 hex.
	            if (Integer.toHexString((0x00FF & resumen[i])).length()==1)
	            	pswd = pswd+ "0";
	            pswd = pswd+Integer.toHexString((0x00FF & resumen[i]));
	        }
	        }catch (Exception ex){}
	       // If an exception occurs, returns only the hex built before it.
	       return pswd;
	    }
	
	/**
	 * Returns true when the first 256 entries hold no repeated value. With 256 entries and only
	 * 256 possible byte values, that means each value appears exactly once, which is what
	 * setDecrypt needs to build an exact inverse.
	 */
	public boolean isPattern(byte pat[]){
		int[] temp = new int[256];
		for (int i = 0; i < 256; i++) {
			// 500 only marks a value as seen, and a second sighting returns false at once.
			// Example: pat[0] = pat[3] = -7 marks temp[121] at i = 0 and returns false at i = 3.
			if(temp[pat[i]+128] == 500)
				return false;
			else
				temp[pat[i]+128] = 500;
		}
		// Reached only after all 256 values were each marked once; entries after index 255 are
		// never checked.
		return true;
	}
}
