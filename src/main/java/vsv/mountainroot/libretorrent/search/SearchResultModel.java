/*
 * Holds one result's fields, which ResultAdapter reads through the getters. create_time and
 * update_time have setters but no getters. All fields are package-private, so code in this
 * package, such as the test, reads them directly.
 */
package vsv.mountainroot.libretorrent.search;

/**
 * One item of the search server's answer.
 */
public class SearchResultModel {
    String name, create_time, update_time, info_hash;
    /**
     * Whole numbers for size, seeders and requests; ResultAdapter passes length to formatFileSize,
     * which treats it as bytes.
     */
    long length, seeds, requests;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setCreate_time(String create_time) {
        this.create_time = create_time;
    }

    public void setUpdate_time(String update_time) {
        this.update_time = update_time;
    }

    public String getInfo_hash() {
        return info_hash;
    }

    public void setInfo_hash(String info_hash) {
        this.info_hash = info_hash;
    }

    public long getLength() {
        return length;
    }

    public void setLength(long length) {
        this.length = length;
    }

    public long getSeeds() {
        return seeds;
    }

    public void setSeeds(long seeds) {
        this.seeds = seeds;
    }

    public long getRequests() {
        return requests;
    }

    public void setRequests(long requests) {
        this.requests = requests;
    }
}
