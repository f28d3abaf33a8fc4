/*
 * Models a case study as a tree of Serializable objects: the case study holds phases, each phase
 * holds chapters, each chapter holds questions, and each question holds hints. Every level exposes
 * public fields plus getters and setters. The top level also compares by case-study type id so
 * that lists of case studies can be sorted. The chapter level is also Parcelable; it writes only
 * its ids, name, scenario, two video strings and question list into a Parcel and reads them back
 * in the same order. Whole trees go through Java serialization as long as the list instances used
 * are themselves serializable.
 */
package com.util;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class Pojo_CaseStudyModel implements Serializable, Comparable<Pojo_CaseStudyModel> {

	/**
	 * CaseStudyId and ObjectId are independent ints; nothing here derives one from the other.
	 */
	public int CaseStudyId;
	public int LanguageId;
	public int ObjectId;
	public String CaseStudyCategoryName;
	public String CaseStudyName;
	public String CaseStudyScenario;
	public int Completed;
	public int Progressed;
	/**
	 * Every nested type in this tree implements Serializable, so serializing a case study also
	 * serializes its phases, chapters, questions and hints, provided the lists hold only those
	 * types.
	 */
	public ArrayList<CaseStudyPhaseModel> PhasesList;
	public String PhaseTitle;
	public String PhasesTitle;
	public String ChapterTitle;
	public String ChaptersTitle;
	public int NoOfQuestions;
	public String CaseStudyIOSVideo;
	/**
	 * CaseStudyTypeId is the only field compareTo reads.
	 */
	public int CaseStudyTypeId;
	public String CaseStudyVideo;

	public int getCaseStudyTypeId() {
		return CaseStudyTypeId;
	}

	public String getCaseStudyVideo() {
		return CaseStudyVideo;
	}

	public void setCaseStudyVideo(String caseStudyVideo) {
		CaseStudyVideo = caseStudyVideo;
	}

	public void setCaseStudyTypeId(int caseStudyTypeId) {
		CaseStudyTypeId = caseStudyTypeId;
	}

	public int getCaseStudyId() {
		return CaseStudyId;
	}

	public void setCaseStudyId(int caseStudyId) {
		CaseStudyId = caseStudyId;
	}

	public int getLanguageId() {
		return LanguageId;
	}

	public void setLanguageId(int languageId) {
		LanguageId = languageId;
	}

	public int getObjectId() {
		return ObjectId;
	}

	public void setObjectId(int objectId) {
		ObjectId = objectId;
	}

	public String getCaseStudyCategoryName() {
		return CaseStudyCategoryName;
	}

	public void setCaseStudyCategoryName(String caseStudyCategoryName) {
		CaseStudyCategoryName = caseStudyCategoryName;
	}

	public String getCaseStudyName() {
		return CaseStudyName;
	}

	public void setCaseStudyName(String caseStudyName) {
		CaseStudyName = caseStudyName;
	}

	public String getCaseStudyScenario() {
		return CaseStudyScenario;
	}

	public void setCaseStudyScenario(String caseStudyScenario) {
		CaseStudyScenario = caseStudyScenario;
	}


	public String getPhaseTitle() {
		return PhaseTitle;
	}

	public void setPhaseTitle(String phaseTitle) {
		PhaseTitle = phaseTitle;
	}

	public String getPhasesTitle() {
		return PhasesTitle;
	}

	public void setPhasesTitle(String phasesTitle) {
		PhasesTitle = phasesTitle;
	}

	public String getChapterTitle() {
		return ChapterTitle;
	}

	public void setChapterTitle(String chapterTitle) {
		ChapterTitle = chapterTitle;
	}

	public String getChaptersTitle() {
		return ChaptersTitle;
	}

	public void setChaptersTitle(String chaptersTitle) {
		ChaptersTitle = chaptersTitle;
	}

	public int getNoOfQuestions() {
		return NoOfQuestions;
	}

	public void setNoOfQuestions(int noOfQuestions) {
		NoOfQuestions = noOfQuestions;
	}

	public int getCompleted() {
		return Completed;
	}

	public void setCompleted(int completed) {
		this.Completed = completed;
	}

	public int getProgressed() {
		return Progressed;
	}

	public void setProgressed(int progressed) {
		this.Progressed = progressed;
	}


	public ArrayList<CaseStudyPhaseModel> getPhasesList() {
		return PhasesList;
	}

	public void setPhasesList(ArrayList<CaseStudyPhaseModel> phasesList) {
		PhasesList = phasesList;
	}

	public String getCaseStudyIOSVideo() {
		return CaseStudyIOSVideo;
	}

	public void setCaseStudyIOSVideo(String caseStudyIOSVideo) {
		CaseStudyIOSVideo = caseStudyIOSVideo;
	}


	/**
	 * Orders by ascending CaseStudyTypeId, as the case-study list sorts its rows.
	 */
	@Override
	public int compareTo(Pojo_CaseStudyModel another) {
		// Ties compare as 0, and Collections.sort is stable, so type ids 3, 1, 3, 2 sort to 1, 2,
		// 3, 3 with the two 3s in their original order. Because equals is not overridden, two
		// different case studies with the same type id compare as equal here but not under equals.
		return Integer.valueOf(getCaseStudyTypeId()).compareTo(Integer.valueOf(another.getCaseStudyTypeId()));
	}

	/**
	 * A phase groups its chapters in ChaptersList; PhaseSeqNo is stored as given, and nothing here
	 * orders the list by it.
	 */
	public static class CaseStudyPhaseModel implements Serializable {

		public int PhaseId;
		public int PhaseSeqNo;
		public String PhaseName;
		public String PhaseScenario;
		public String PhaseVideo;
		public String PhaseIOSVideo;
		public ArrayList<CaseStudyChapterModel> ChaptersList;


		public int getPhaseId() {
			return PhaseId;
		}

		public void setPhaseId(int phaseId) {
			PhaseId = phaseId;
		}

		public int getPhaseSeqNo() {
			return PhaseSeqNo;
		}

		public void setPhaseSeqNo(int phaseSeqNo) {
			PhaseSeqNo = phaseSeqNo;
		}

		public String getPhaseName() {
			return PhaseName;
		}

		public void setPhaseName(String phaseName) {
			PhaseName = phaseName;
		}

		public String getPhaseScenario() {
			return PhaseScenario;
		}

		public void setPhaseScenario(String phaseScenario) {
			PhaseScenario = phaseScenario;
		}

		public String getPhaseVideo() {
			return PhaseVideo;
		}

		public void setPhaseVideo(String phaseVideo) {
			PhaseVideo = phaseVideo;
		}

		public String getPhaseIOSVideo() {
			return PhaseIOSVideo;
		}

		public void setPhaseIOSVideo(String phaseIOSVideo) {
			PhaseIOSVideo = phaseIOSVideo;
		}

		public ArrayList<CaseStudyChapterModel> getChaptersList() {
			return ChaptersList;
		}

		public void setChaptersList(ArrayList<CaseStudyChapterModel> chaptersList) {
			ChaptersList = chaptersList;
		}


		public static class CaseStudyChapterModel implements Serializable, Parcelable {

			/**
			 * PhaseName, PhaseIndex and chapterIndex_Phase are set by callers and are not written
			 * to a Parcel, so a chapter rebuilt through CREATOR has them as null, 0 and 0.
			 */
			public String PhaseName;
			public int PhaseIndex;
			public int ChapterId;
			public int ChapterSeqNo;
			public String ChapterName;
			public int chapterIndex_Phase;
			public String ChapterScenario;
			public String ChapterVideo;
			public String ChapterIOSVideo;
			public ArrayList<CaseStudyQuestionModel> QuestionsList;

			public int getChapterIndex_Phase() {
				return chapterIndex_Phase;
			}

			public void setChapterIndex_Phase(int chapterIndex_Phase) {
				this.chapterIndex_Phase = chapterIndex_Phase;
			}
			public String getPhaseName() {
				return PhaseName;
			}

			public void setPhaseName(String phaseName) {
				PhaseName = phaseName;
			}

			public int getChapterId() {
				return ChapterId;
			}

			public int getPhaseIndex() {
				return PhaseIndex;
			}

			public void setPhaseIndex(int phaseIndex) {
				PhaseIndex = phaseIndex;
			}

			public void setChapterId(int chapterId) {
				ChapterId = chapterId;
			}

			public int getChapterSeqNo() {
				return ChapterSeqNo;
			}

			public void setChapterSeqNo(int chapterSeqNo) {
				ChapterSeqNo = chapterSeqNo;
			}

			public String getChapterName() {
				return ChapterName;
			}

			public void setChapterName(String chapterName) {
				ChapterName = chapterName;
			}

			public String getChapterScenario() {
				return ChapterScenario;
			}

			public void setChapterScenario(String chapterScenario) {
				ChapterScenario = chapterScenario;
			}

			public String getChapterVideo() {
				return ChapterVideo;
			}

			public void setChapterVideo(String chapterVideo) {
				ChapterVideo = chapterVideo;
			}

			public String getChapterIOSVideo() {
				return ChapterIOSVideo;
			}

			public void setChapterIOSVideo(String chapterIOSVideo) {
				ChapterIOSVideo = chapterIOSVideo;
			}

			public ArrayList<CaseStudyQuestionModel> getQuestionsList() {
				return QuestionsList;
			}

			public void setQuestionsList(ArrayList<CaseStudyQuestionModel> questionsList) {
				QuestionsList = questionsList;
			}

			/**
			 * Leaves every field null or 0; callers fill it through the setters or the public
			 * fields.
			 */
			public CaseStudyChapterModel() {
			}

			/**
			 * Reads fields in exactly the order writeToParcel writes them; reordering either side
			 * without the other misreads every later field.
			 */
			public CaseStudyChapterModel(Parcel in) {
				ChapterId = in.readInt();
				ChapterSeqNo = in.readInt();
				ChapterName = in.readString();
				ChapterScenario = in.readString();
				ChapterVideo = in.readString();
				ChapterIOSVideo = in.readString();
				// A list written as null by writeList comes back as null here; otherwise each
				// question is read back from its serialized form.
				QuestionsList = in.readArrayList(null);
			}

			
			/**
			 * Returns 0 because no file descriptors are written into the Parcel.
			 */
			public int describeContents() {
				return 0;
			}

			
			/**
			 * The two ints go first, then the four strings; a null string is written as null and
			 * readString returns null for it.
			 */
			public void writeToParcel(Parcel dest, int flags) {
				dest.writeInt(ChapterId);
				dest.writeInt(ChapterSeqNo);
				dest.writeString(ChapterName);
				dest.writeString(ChapterScenario);
				dest.writeString(ChapterVideo);
				dest.writeString(ChapterIOSVideo);
				dest.writeList(QuestionsList);
			}

			/**
			 * Android looks up this static CREATOR field by name to rebuild a chapter from a
			 * Parcel; it delegates to the Parcel constructor.
			 */
			public static final Creator<CaseStudyChapterModel> CREATOR = new Creator<CaseStudyChapterModel>() {
				
				public CaseStudyChapterModel createFromParcel(Parcel in) {
					return new CaseStudyChapterModel(in);
				}

				
				// Returns an array of nulls of the requested size for Parcel to fill.
				public CaseStudyChapterModel[] newArray(int size) {
					return new CaseStudyChapterModel[size];
				}
			};


			/**
			 * Both answer strings are stored as given; nothing here compares CustomerAnswer with
			 * RecommendedAnswer.
			 */
			public static class CaseStudyQuestionModel implements Serializable {

				public int QuestionId;
				public int QuestionSeqNo;
				public String QuestionText;
				public String RecommendedAnswer;
				public String CustomerAnswer;
				/**
				 * Typed as List rather than ArrayList, so serialization succeeds only if the list
				 * assigned is itself Serializable.
				 */
				public List<CaseStudyHintModel> HintsList;


				public int getQuestionId() {
					return QuestionId;
				}

				public void setQuestionId(int questionId) {
					QuestionId = questionId;
				}

				public int getQuestionSeqNo() {
					return QuestionSeqNo;
				}

				public void setQuestionSeqNo(int questionSeqNo) {
					QuestionSeqNo = questionSeqNo;
				}

				public String getQuestionText() {
					return QuestionText;
				}

				public void setQuestionText(String questionText) {
					QuestionText = questionText;
				}

				public String getRecommendedAnswer() {
					return RecommendedAnswer;
				}

				public void setRecommendedAnswer(String recommendedAnswer) {
					RecommendedAnswer = recommendedAnswer;
				}

				public String getCustomerAnswer() {
					return CustomerAnswer;
				}

				public void setCustomerAnswer(String customerAnswer) {
					CustomerAnswer = customerAnswer;
				}

				public List<CaseStudyHintModel> getHintsList() {
					return HintsList;
				}

				public void setHintsList(List<CaseStudyHintModel> hintsList) {
					HintsList = hintsList;
				}

				/**
				 * A hint is a sequence number and text; the order of HintsList is whatever the
				 * caller supplies.
				 */
				public static class CaseStudyHintModel implements Serializable {

					public int HintSeqNo;
					public String HintText;

					public int getHintSeqNo() {
						return HintSeqNo;
					}

					public void setHintSeqNo(int hintSeqNo) {
						HintSeqNo = hintSeqNo;
					}

					public String getHintText() {
						return HintText;
					}

					public void setHintText(String hintText) {
						HintText = hintText;
					}

				}

			}
		}
	}
}
