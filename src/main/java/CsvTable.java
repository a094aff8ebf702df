/*
 * Loads a UTF-16LE CSV resource into an array of row strings and hands out rows and
 * comma-separated fields by index. loadCsv reads /res/<name>.csv twice. The first pass counts CR
 * LF sequences to size rows, and the second splits the bytes at each encoded CR LF and decodes
 * every row. getRow and getField only read the rows array, so loadCsv must run first. Fields are
 * split at every comma, with no quoting.
 */
import java.io.ByteArrayOutputStream;
import java.io.InputStream;

//摘要:
//     簡易CSV解析，僅用來解析專用CSV檔格式（UTF-16LE，列以 "\r\n" 分隔）
public final class CsvTable
{
    public InputStream stream;

    public ByteArrayOutputStream buffer;

    public int rowCount;

    public String[] rows;

    /**
     * Scratch space for the row scan: slots 0 to 3 hold up to four bytes read while matching CR 0
     * LF 0, and slot 4 counts how many of them go back into buffer.
     */
    public int[] state;

    public CsvTable()
    {
        this.stream = null;
        this.buffer = null;
        this.state = new int[5];
    }

    public final void loadCsv(String csvName)
    {
        // Starts at 1 because the text after the last line break is also a row, even when it is
        // empty.
        this.rowCount = 1;
        this.buffer = new ByteArrayOutputStream(300);
        String fileName = new StringBuffer("/res/").append(csvName).append(".csv").toString();
        // Exceptions are caught and dropped, so loading just stops where it failed, and rows stays
        // only as filled as it got.
        try
        {
            this.stream = this.getClass().getResourceAsStream(fileName);
            while((this.state[0] = this.stream.read()) != -1)
                if(this.state[0] == 13)
                { // '\r'
                    this.state[0] = this.stream.read();
                    // Matches the little-endian encoding of CR LF, the bytes 13 0 10 0; this pass
                    // does not check the final 0.
                    if(this.state[0] == 0 && this.stream.read() == 10)
                    {
                        this.rowCount++;
                    }
                }
            this.stream.close();
            this.rows = new String[this.rowCount];
            this.stream = this.getClass().getResourceAsStream(fileName);
            // 略過 BOM
            this.stream.skip(2L);
            int rowIndex = 0;
            while((this.state[0] = this.stream.read()) != -1)
            {
                this.state[4] = 1;
                if(this.state[0] == 13)
                { // '\r'
                    this.state[4] = 2;
                    this.state[1] = this.stream.read();
                    if(this.state[1] == 0)
                    {
                        this.state[4] = 3;
                        this.state[2] = this.stream.read();
                        if(this.state[2] == 10)
                        {
                            this.state[4] = 4;
                            this.state[3] = this.stream.read();
                            if(this.state[3] == 0)
                            {
                                // A full CR LF match writes nothing back, so the line break never
                                // reaches the row text.
                                this.state[4] = 0;
                                // 以 UTF-16LE 解碼整列
                                byte temp[] = this.buffer.toByteArray();
                                char cTemp[] = new char[temp.length / 2];
                                for(int charIndex = 0; charIndex < cTemp.length; charIndex++)
                                {
                                    int low  = temp[2 * charIndex];
                                    int high = temp[2 * charIndex + 1];
                                    if(low < 0)
                                    {
                                        // Java bytes are signed, so adding 256 restores the range
                                        // 0 to 255 before combining; for example, low -23 becomes
                                        // 233.
                                        low += 256;
                                    }
                                    if(high < 0)
                                    {
                                        high += 256;
                                    }

                                    cTemp[charIndex] = (char)(low + high * 256);
                                }

                                this.rows[rowIndex] = new String(cTemp);
                                this.buffer.reset();
                                rowIndex++;
                            }
                        }
                    }
                }
                // On a partial match, the bytes read so far go back into buffer as ordinary text:
                // for 13 followed by 65, state[4] is 2 and both bytes are written.
                for(int i = 0; i < this.state[4]; i++)
                {
                    this.buffer.write(this.state[i]);
                }
            }
            this.stream.close();
            // The bytes after the last line break are the last row; after a final CRLF it is empty.
            byte temp[] = this.buffer.toByteArray();
            char cTemp[] = new char[temp.length / 2];
            for(int charIndex = 0; charIndex < cTemp.length; charIndex++)
            {
                cTemp[charIndex] = (char)((temp[2 * charIndex] & 0xFF) + (temp[2 * charIndex + 1] & 0xFF) * 256);
            }
            this.rows[rowIndex] = new String(cTemp);
        }
        catch(Exception ex)
        {
        }
    }

    public final String getRow(int i)
    {
        if(i >= this.rowCount || i < 0)
        {
            return null;
        } else
        {
            return this.rows[i];
        }
    }

    /**
     * Walks from comma to comma, counting column down, and treats the row's end as the end of the
     * last field. For "a,b,c", column 1 gives "b" and column 3 gives null, and the middle field of
     * "a,,b" gives an empty string.
     */
    public final String getField(int row, int column)
    {
        int iPrevComma = 0;
        if(row >= this.rowCount || row < 0 || column < 0)
        {
            return null;
        }
        while(true)
        {
            int iComma;
            if((iComma = this.rows[row].indexOf(",", iPrevComma)) == -1)
            {
                iComma = this.rows[row].length();
            }
            if(column == 0)
            {
                return this.rows[row].substring(iPrevComma, iComma);
            }
            column--;
            if(iComma == this.rows[row].length())
            {
                return null;
            }
            iPrevComma = iComma + 1;
        }
    }
}
