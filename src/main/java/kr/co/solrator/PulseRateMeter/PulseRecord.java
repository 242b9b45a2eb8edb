/*
 * Holds one pulse reading as the rates table stores it: the row id, an activity status code, the
 * rate in bpm and a date string. The three-argument constructor leaves id at 0 for a record not
 * yet saved, and rows read back get their id through setId.
 */
package kr.co.solrator.PulseRateMeter;

public class PulseRecord {
  private int id;
  private int status;
  private int rate;
  private String date;
  
  // Empty constructor
  public PulseRecord(){
  }
  // constructor
  public PulseRecord(int status, int rate, String date) {
    this.status = status;
    this.rate = rate;
    this.date = date;
  }

  public String getDate() {
    return date;
  }

  public int getId() {
    return id;
  }

  public int getRate() {
    return rate;
  }

  public int getStatus() {
    return status;
  }

  public void setDate(String date) {
    this.date = date;
  }

  public void setId(int id) {
    this.id = id;
  }

  public void setRate(int rate) {
    this.rate = rate;
  }

  public void setStatus(int status) {
    this.status = status;
  }

  @Override
  public String toString() {
    return status + " " + rate + "bpm " + date + "&" + id;
  }
}
